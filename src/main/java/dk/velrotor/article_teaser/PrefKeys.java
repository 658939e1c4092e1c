package dk.velrotor.article_teaser;

/**
 * Settings of the article teaser module.
 */
public final class PrefKeys {
  public static final int showNarrationFooter = R.bool.showNarrationFooter;
}
