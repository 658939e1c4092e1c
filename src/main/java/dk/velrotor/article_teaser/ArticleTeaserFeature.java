package dk.velrotor.article_teaser;

/**
 * Switches of the article teaser module.
 */
public final class ArticleTeaserFeature {
  public static final int showNarrationFooter = R.bool.showNarrationFooter;
}
