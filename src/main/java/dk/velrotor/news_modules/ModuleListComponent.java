package dk.velrotor.news_modules;

/**
 * Injects the fields of ModuleListFragment.
 */
public interface ModuleListComponent {
	/**
	 * Fills the list fragment's injected fields before they are read.
	 */
	void injectModuleListFragment(ModuleListFragment fragment);
}
