/*
 * Holds one int drawable resource identifier as a constant for the news modules code.
 */
package dk.velrotor.news_modules;

public final class NewsModulesDrawableRes {
  public static final int drawableResId = 2131230968;
}
