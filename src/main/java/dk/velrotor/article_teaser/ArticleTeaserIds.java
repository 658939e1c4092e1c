package dk.velrotor.article_teaser;

/**
 * View ids of the article teaser rows.
 */
public final class ArticleTeaserIds {
  public static final int articleTeaserContainer = R.id.articleTeaserContainer;

  public static final int articleTeaserHeadline = R.id.articleTeaserHeadline;

  public static final int articleTeaserPage = R.id.articleTeaserPage;

  public static final int llContent = R.id.llContent;

  public static final int articleSubtitle = R.id.articleSubtitle;

  public static final int articleTeaserBackgroundImage = R.id.articleTeaserBackgroundImage;

  public static final int articleTeaserImage = R.id.articleTeaserImage;

  public static final int articleTeaserFooter = R.id.articleTeaserFooter;

  public static final int articleTeaserNarrationButton = R.id.articleTeaserNarrationButton;

  public static final int articleTeaserNarrationDuration = R.id.articleTeaserNarrationDuration;
}
