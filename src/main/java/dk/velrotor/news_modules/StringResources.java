/*
 * Mirrors the news modules' string resource ids, each constant equal to the R.string id of the
 * same name. Code passes these to getString or sets texts by id, and the text itself comes from
 * resources at that moment.
 */
package dk.velrotor.news_modules;

/**
 * Strings used by the news modules.
 */
public final class StringResources {
  /**
   * Each value is only an id. The text is looked up for the device's current locale and
   * configuration when it is read, so these constants stay the same across languages.
   */
  public static final int menuTitle = R.string.menu_title;

  public static final int logoutMessage = R.string.logout_message;

  public static final int logout = R.string.logout;

  public static final int cancel = R.string.cancel;

  public static final int feedback_email = R.string.feedback_email;

  public static final int feedback_subject = R.string.feedback_subject;

  public static final int feedback_body = R.string.feedback_body;

  public static final int podcast_title = R.string.podcast_title;
  public static final int settings_title = R.string.settings_title;

  public static final int app_settings_title = R.string.app_settings_title;

  public static final int sign_out = R.string.sign_out;

  public static final int sign_out_message = R.string.sign_out_message;

  /**
   * The _title and _summary ids are separate resources that only belong together by name, so
   * editing one leaves the other's text as it is.
   */
  public static final int google_subscription_center_title = R.string.google_subscription_center_title;

  public static final int google_subscription_center_summary = R.string.google_subscription_center_summary;

  public static final int open_source_licenses_title = R.string.open_source_licenses_title;

  public static final int open_source_licenses_summary = R.string.open_source_licenses_summary;

  public static final int privacy_policy_title = R.string.privacy_policy_title;

  public static final int privacy_policy_summary = R.string.privacy_policy_summary;

  public static final int app_summary_title = R.string.app_summary_title;

  public static final int app_summary_text = R.string.app_summary_text;

  public static final int network_category_title = R.string.network_category_title;

  public static final int download_on_mobile_network_title = R.string.download_on_mobile_network_title;

  public static final int download_on_mobile_network_summary = R.string.download_on_mobile_network_summary;

  public static final int see_mobile_network_dialog_title = R.string.see_mobile_network_dialog_title;

  public static final int see_mobile_network_dialog_summary = R.string.see_mobile_network_dialog_summary;

  public static final int tracking_category_title = R.string.tracking_category_title;

  public static final int tracking_enabled_title = R.string.tracking_enabled_title;

  public static final int tracking_enabled_summary = R.string.tracking_enabled_summary;

  /**
   * Values that aren't display text, such as URLs, a mail recipient and a MIME type, are read
   * through the same getString lookup as any other string.
   */
  public static final int url_authenticate = R.string.url_authenticate;

  public static final int log_email_recipient = R.string.log_email_recipient;

  public static final int app_name = R.string.app_name;

  public static final int deep_link_prefix = R.string.deep_link_prefix;

  public static final int url_available = R.string.url_available;

  public static final int html_mime_type = R.string.html_mime_type;

  /**
   * Changing the text behind this format id must keep whatever arguments the callers pass to
   * getString working.
   */
  public static final int version_format = R.string.version_format;

  public static final int default_configuration = R.string.default_configuration;

  public static final int version_title = R.string.version_title;
}
