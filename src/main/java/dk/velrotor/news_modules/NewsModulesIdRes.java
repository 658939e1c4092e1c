/*
 * Holds three int resource identifiers as constants for the news modules code.
 */
package dk.velrotor.news_modules;

public final class NewsModulesIdRes {
  public static final int firstColorResId = 2131100318;

  public static final int secondColorResId = 2131100321;

  public static final int thirdColorResId = 2131100327;
}
