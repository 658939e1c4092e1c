package dk.velrotor.my_downloads;

/**
 * Injects the fields of the downloads tab.
 */
public interface MyDownloadsFragmentComponent {
	/**
	 * Fills the fragment's injected fields; call it before they are read.
	 */
	void injectMyDownloadsFragment(MyDownloadsFragment fragment);
}
