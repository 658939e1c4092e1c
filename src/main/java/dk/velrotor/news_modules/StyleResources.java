package dk.velrotor.news_modules;

/**
 * Styles used by the news modules.
 */
public final class StyleResources {
  /**
   * Named for its use here; it points at the LogoutDialog style.
   */
  public static final int dialogTheme = R.style.LogoutDialog;
}
