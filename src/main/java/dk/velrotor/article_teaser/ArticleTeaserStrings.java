package dk.velrotor.article_teaser;

/**
 * Strings of the article teaser rows.
 */
public final class ArticleTeaserStrings {
  public static final int pageNumber = R.string.pageNumber;

  public static final int narrationMinutes = R.string.narrationMinutes;
}
