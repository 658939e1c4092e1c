package dk.velrotor.dfp;

/**
 * The layout of the DFP module's row.
 */
public final class DFPLayouts {
  public static final int dfpAd = R.layout.dfp_ad;
}
