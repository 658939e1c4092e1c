package settings;

/**
 * Injects the fields of MainSettingsFragment.
 */
public interface MainSettingsFragmentComponent {
	/**
	 * This is called from BaseSettingsFragment.onAttach, after super.onAttach.
	 */
	void injectMainSettingsFragment(MainSettingsFragment fragment);
}
