package dk.velrotor.article_teaser;

/**
 * Colours of the article teaser rows.
 */
public final class color {
  public static final int teaserBackground = R.color.teaserBackground;
}
