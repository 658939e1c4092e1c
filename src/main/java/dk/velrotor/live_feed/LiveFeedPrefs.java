package dk.velrotor.live_feed;

/**
 * Keys of the live feed's settings.
 */
public final class LiveFeedPrefs {
  public static final String cacheDuration = "live_feed_cache_duration";
}
