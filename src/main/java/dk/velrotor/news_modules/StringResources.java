package dk.velrotor.news_modules;

/**
 * Strings used by the news modules.
 */
public final class StringResources {
  public static final int menuTitle = R.string.menu_title;

  public static final int logoutMessage = R.string.logout_message;

  public static final int logout = R.string.logout;

  public static final int cancel = R.string.cancel;

  public static final int feedback_email = R.string.feedback_email;

  public static final int feedback_subject = R.string.feedback_subject;

  public static final int feedback_body = R.string.feedback_body;

  public static final int podcast_title = R.string.podcast_title;
}
