package com.velrotor.reader.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The web page screen's launcher, as the settings use it; the screen itself is the kiosk's.
 */
public class WebActivity extends AppCompatActivity {
  private static final String EXTRA_URL = "com.velrotor.reader.url";
  private static final String EXTRA_TITLE = "com.velrotor.reader.title";
  private static final String EXTRA_WEB_VIEW_HANDLES_LINKS = "com.velrotor.reader.web_view_handles_links";

  public static Intent createIntent(Context context, String url, String title) {
    return new Intent(context, WebActivity.class).putExtra(EXTRA_URL, url).putExtra(EXTRA_TITLE, title);
  }

  public static void start(Context context, String url) {
    context.startActivity(createIntent(context, url, ""));
  }

  public static void open(Context context, String url) {
    if (context != null) {
      start(context, url);
    }
  }

  public static void open(boolean webViewHandlesLinks, Activity activity, String url, String title) {
    if (activity != null) {
      activity.startActivity(createIntent(activity, url, title).putExtra(EXTRA_WEB_VIEW_HANDLES_LINKS, webViewHandlesLinks));
    }
  }
}
