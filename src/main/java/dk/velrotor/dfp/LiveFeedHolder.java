package dk.velrotor.dfp;

/**
 * The layout of the DFP module's row.
 */
public final class LiveFeedHolder {
  public static final int layoutId = R.layout.dfp_ad;
}
