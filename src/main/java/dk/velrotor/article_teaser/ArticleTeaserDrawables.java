package dk.velrotor.article_teaser;

/**
 * Drawables of the article teaser rows.
 */
public final class ArticleTeaserDrawables {
  public static final int defaultTeaserImage = R.drawable.default_teaser_image;
}
