package dk.velrotor.article_teaser;

/**
 * Layouts of the article teaser rows.
 */
public final class ArticleTeaserLayouts {
  public static final int narratedTeaserItem = R.layout.article_teaser_narrated_item;

  public static final int teaserItem = R.layout.article_teaser_item;
}
