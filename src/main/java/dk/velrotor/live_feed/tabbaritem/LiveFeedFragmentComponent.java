package dk.velrotor.live_feed.tabbaritem;

/**
 * Injects the fields of the live feed tab's fragments.
 */
public interface LiveFeedFragmentComponent {
	void injectLiveFeedContentFragment(LiveFeedContentFragment fragment);
}
