package dk.velrotor.news_modules.ui;

/**
 * Injects the fields of VersionPreferenceFragment.
 */
public interface VersionPreferenceComponent {
	void injectVersionPreferenceFragment(VersionPreferenceFragment fragment);
}
