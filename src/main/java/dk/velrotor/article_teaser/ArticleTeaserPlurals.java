package dk.velrotor.article_teaser;

/**
 * Plurals of the article teaser rows.
 */
public final class ArticleTeaserPlurals {
  public static final int narrationMinutes = R.plurals.narrationMinutes;

  public static final int narrationSeconds = R.plurals.narrationSeconds;
}
