package dk.velrotor.news_modules.ui;

/**
 * Injects the fields of HelpTabBarFragment.
 */
public interface UiListComponent {
	void injectHelpTabBarFragment(HelpTabBarFragment fragment);
}
