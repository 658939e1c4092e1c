package dk.velrotor.dfp;

/**
 * Drawables of the DFP module: the one shown while an ad image loads.
 */
public final class DFPDrawables {
  public static final int adPlaceholder = R.drawable.dfp_ad_placeholder;
}
