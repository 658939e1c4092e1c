package dk.velrotor.news_modules;

/**
 * Injects the fields of ModulesPagesContainer.
 */
public interface ModulesPagesComponent {
	/**
	 * Fills the container's injected fields; call it before they are read.
	 */
	void injectModulesPagesContainer(ModulesPagesContainer fragment);
}
