package dk.velrotor.youtube.tabbar;

/**
 * Injects the YouTube tab.
 */
public interface YoutubeTabBarComponent {
	/**
	 * This sets the fragment's injected fields; it is called from onAttach, before the fragment's
	 * views exist.
	 */
	void injectYoutubeBaseFragment(YoutubeBaseFragment fragment);
}
