package dk.velrotor.news_modules;

/**
 * Injects the fields of TabbarMenuFragment.
 */
public interface ModulesFragmentComponent {
	/**
	 * Fills the tab bar menu's injected fields before they are read.
	 */
	void injectTabbarMenuFragment(TabbarMenuFragment fragment);
}
