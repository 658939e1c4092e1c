package dk.velrotor.live_feed.tabbaritem;

/**
 * Listed on the fragment component; no fragment of the app is injected through it.
 */
public interface LiveFeedTabBarItemComponent {
}
