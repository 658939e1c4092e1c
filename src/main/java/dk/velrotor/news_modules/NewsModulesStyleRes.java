/*
 * Holds one int style resource identifier as a constant for the news modules code.
 */
package dk.velrotor.news_modules;

public final class NewsModulesStyleRes {
  public static final int styleResId = 2132017158;
}
