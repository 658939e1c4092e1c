package dk.velrotor.live_feed;

import com.velrotor.reader.R;

/**
 * Images of the live feed screens.
 */
public final class LiveFeedDrawables {
  public static final int navigation_back = R.drawable.navigation_back;
}
