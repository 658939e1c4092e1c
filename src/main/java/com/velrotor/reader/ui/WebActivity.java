/*
 * Callers build the intent through createIntent, start or open, which put the URL, the title and
 * optionally the link flag into extras. onCreate reads them back, titles the toolbar and loads the
 * URL in a WebView with JavaScript on. The WebViewClient decides for each link whether to load it
 * in place or pass it to an ACTION_VIEW intent.
 */
package com.velrotor.reader.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import com.velrotor.reader.R;

/**
 * Shows a web page with its title. Links in it stay in the page when the starter says the web
 * view handles them, and otherwise open outside the app. Java, as its generated base is
 * package-private.
 */
public class WebActivity extends Hilt_WebActivity {
  /**
   * Extra keys that this class both writes and reads.
   */
  private static final String EXTRA_URL = "com.velrotor.reader.url";
  private static final String EXTRA_TITLE = "com.velrotor.reader.title";
  private static final String EXTRA_WEB_VIEW_HANDLES_LINKS = "com.velrotor.reader.web_view_handles_links";

  /**
   * Sets no link flag, so links from a page opened this way leave the app.
   */
  public static Intent createIntent(Context context, String url, String title) {
    return new Intent(context, WebActivity.class).putExtra(EXTRA_URL, url).putExtra(EXTRA_TITLE, title);
  }

  /**
   * Passes an empty title, so the toolbar shows no title text.
   */
  public static void start(Context context, String url) {
    context.startActivity(createIntent(context, url, ""));
  }

  /**
   * Does nothing when context is null.
   */
  public static void open(Context context, String url) {
    if (context != null) {
      start(context, url);
    }
  }

  /**
   * Does nothing when activity is null. This is the only entry point that sets the link flag.
   */
  public static void open(boolean webViewHandlesLinks, Activity activity, String url, String title) {
    if (activity != null) {
      activity.startActivity(createIntent(activity, url, title).putExtra(EXTRA_WEB_VIEW_HANDLES_LINKS, webViewHandlesLinks));
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_web);
    Toolbar toolbar = findViewById(R.id.web_toolbar);
    toolbar.setTitle(getIntent().getStringExtra(EXTRA_TITLE));
    // Final so the anonymous client can capture it; false when the extra is absent.
    final boolean webViewHandlesLinks = getIntent().getBooleanExtra(EXTRA_WEB_VIEW_HANDLES_LINKS, false);
    WebView webView = findViewById(R.id.web_view);
    webView.getSettings().setJavaScriptEnabled(true);
    webView.setWebViewClient(new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the WebView load the link itself.
        if (webViewHandlesLinks) {
          return false;
        }
        // Returning true stops the WebView from loading the link; the link goes to whichever app
        // handles ACTION_VIEW for it.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        return true;
      }
    });
    // The client is already set, so links followed from this page go through
    // shouldOverrideUrlLoading; the initial load does not.
    webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
  }
}
