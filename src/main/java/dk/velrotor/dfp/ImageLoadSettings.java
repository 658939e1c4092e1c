package dk.velrotor.dfp;

/**
 * Image loading of the DFP module: the drawable shown while an ad image loads.
 */
public final class ImageLoadSettings {
  public static final int DEFAULT = R.drawable.dfp_ad_placeholder;
}
