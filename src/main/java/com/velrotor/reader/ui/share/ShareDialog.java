/*
 * Builds and shows an app picker for sharing an article, then launches the chosen app with an
 * explicit send intent. share() stores the article in static fields and fetches a link token off
 * the main thread. It then builds the article URL as the shareable text and calls showChooser on
 * the main thread. showChooser gathers mail apps from a mailto query and plain-text targets from
 * an ACTION_SEND query, adds an in-app clipboard entry, and then either opens a dialog or shares
 * directly. startShare reads the static fields type, fullRss, article and sharedText, so they must
 * be set before the chooser is used; mail targets get an HTML body from buildHtmlShare, and the
 * others get sharedText.
 */
package com.velrotor.reader.ui.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Html;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.velrotor.reader.Application;
import com.velrotor.reader.R;
import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.model.Article;
import com.velrotor.reader.base.model.FullRSS;
import com.velrotor.reader.base.network.URLHelper;
import com.velrotor.reader.base.tracking.AbstractTracker;
import com.velrotor.reader.base.tracking.TrackingUtilities;
import com.velrotor.reader.base.utils.DateHelper;
import com.velrotor.reader.base.utils.L;
import com.velrotor.reader.base.utils.NetworksUtility;
import com.velrotor.reader.base.utils.Replace;
import com.velrotor.reader.base.utils.Utils;
import com.velrotor.reader.ui.ChooserArrayAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import okhttp3.Response;

public class ShareDialog {

    private static final String TAG = ShareDialog.class.getSimpleName();

    /**
     * One share target. It holds the package and activity used to build an explicit intent, plus
     * the label and icon for the list row. html marks targets found through the mailto query,
     * which get the mail body instead of plain text.
     */
    public class ShareProvider {
        String packageName;
        String label;
        Drawable icon;
        String activityName;
        boolean html;

        /**
         * A null label becomes an empty string, so label is never null afterwards and both
         * hashCode and the sort in showChooser can call methods on it.
         */
        public ShareProvider(String packageName, CharSequence label, String activityName, Drawable icon, boolean html) {
            this.packageName = packageName;
            this.label = label != null ? label.toString() : "";
            this.activityName = activityName;
            this.icon = icon;
            this.html = html;
        }

        /**
         * Two providers are equal when package name and label match; activityName and html are
         * ignored. Because the label is the application's label rather than the activity's, a
         * second activity of the same app, or the same app found again by the ACTION_SEND query,
         * counts as a duplicate and is dropped in showChooser.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            ShareProvider that = (ShareProvider) o;

            if (!packageName.equals(that.packageName)) return false;
            return label != null ? label.equals(that.label) : that.label == null;

        }

        /**
         * Uses the same two fields as equals, so equal providers hash alike; label is non-null
         * because of the constructor.
         */
        @Override
        public int hashCode() {
            int result = packageName.hashCode();
            result = 31 * result + label.hashCode();
            return result;
        }

        public String getLabel() {
            return label;
        }

        public Drawable getIcon() {
            return icon;
        }
    }


    // Temporary and not beautiful ways to get data to showChooser....
    private static AbstractTracker.Type type;
    /**
     * These fields are static, so they are shared by every ShareDialog instance, and each share()
     * call overwrites them before startShare reads them.
     */
    private static FullRSS fullRss;
    private static Article article;
    /**
     * Text sent to non-mail targets: the article URL built in share(), or an empty string when the
     * device is offline.
     */
    private static String sharedText;
    /**
     * Lets showChooser skip building a second dialog while one is still showing.
     */
    private AlertDialog dialog;

    /**
     * Looks up the label and icon of the whole application owning the matched activity, not those
     * of the activity itself. Returns null when the package can't be found, and both callers skip
     * null.
     */
    private ShareProvider createProvider(ResolveInfo app, boolean html) {
        PackageManager pm = Application.getAppContext().getPackageManager();
        ActivityInfo activity = app.activityInfo;
        String packageName = activity.packageName;
        String activityName = activity.name;
        CharSequence label;
        Drawable icon;
        try {
            label = pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0));
            icon = pm.getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            L.i(TAG, e.getMessage(), e);
            return null;
        }

        return new ShareProvider(packageName, label, activityName, icon, html);
    }

    /**
     * Maps a few known package names to tracker targets. Any other package, including this app's
     * own clipboard entry, is tracked as Unknown.
     */
    private static AbstractTracker.SharingTarget getSharingTarget(final String packageName) {
        switch(packageName) {
            case "com.google.android.apps.plus":
                return AbstractTracker.SharingTarget.GooglePlus;

            case "com.facebook.katana":
                return AbstractTracker.SharingTarget.Facebook;

            case "com.twitter.android":
                return AbstractTracker.SharingTarget.Twitter;

            case "com.linkedin.android":
                return AbstractTracker.SharingTarget.LinkedIn;

            case "com.android.mms":
                return AbstractTracker.SharingTarget.SMS;

            default:
                return AbstractTracker.SharingTarget.Unknown;
        }
    }

    /**
     * Must run on the main thread because it creates and shows a dialog; share() calls it from
     * onPostExecute.
     */
    private void showChooser(Activity activity) {
        final PackageManager pm = Application.getAppContext().getPackageManager();
        List<ShareProvider> providers = new ArrayList<>();

        // Mail apps are queried first and marked html. An app that also handles ACTION_SEND keeps
        // this html entry, because its later duplicate is rejected by contains.
        Intent emailSendToIntent = new Intent(Intent.ACTION_SENDTO);
        emailSendToIntent.setData(Uri.parse("mailto:"));

        List<ResolveInfo> activityEmail = pm.queryIntentActivities(emailSendToIntent, 0);
        for (ResolveInfo app : activityEmail) {
            ShareProvider provider = createProvider(app, true);
            if (provider != null && !providers.contains(provider)) {
                providers.add(provider);
            }
        }

        Intent genericIntent = new Intent();
        genericIntent.setAction(Intent.ACTION_SEND);
        genericIntent.setType("text/plain");
        final List<ResolveInfo> activityGeneric = pm.queryIntentActivities(genericIntent, 0);
        for (ResolveInfo app : activityGeneric) {
            ShareProvider provider = createProvider(app, false);
            if (provider != null && !providers.contains(provider)) {
                providers.add(provider);
            }
        }

        // The clipboard entry is always added, so the list is never empty. It names an activity of
        // this app by class name and gets plain text like the other non-mail targets.
        providers.add(new ShareProvider(
                Application.getAppContext().getPackageName(),
                Application.Companion.getAppResources().getString(R.string.share_clipboard_label),
                "com.velrotor.reader.ui.ShareToClipboardActivity",
                Application.Companion.getAppResources().getDrawable(R.drawable.share_clipboard_icon),
                false));

        // When the clipboard entry is the only one (no other app matched), the dialog is skipped
        // and that entry is started directly.
        if (providers.size() > 1) {
            // Sorting uses String.compareTo, which is case-sensitive, so labels starting with an
            // uppercase letter come before lowercase ones.
            Collections.sort(providers, new Comparator<ShareProvider>() {
                @Override
                public int compare(ShareProvider shareProvider, ShareProvider shareProvider1) {
                    return shareProvider.label.compareTo(shareProvider1.label);
                }
            });

            ChooserArrayAdapter chooserAdapter = new ChooserArrayAdapter(Application.getAppContext(), R.layout.share_chooser_item, providers);
            // Nothing is shown if the activity is null or finishing, since a dialog needs a live
            // activity; the share is then dropped without a message.
            if (activity != null && !activity.isFinishing()) {
                if (this.dialog == null || !this.dialog.isShowing()) {
                    this.dialog = new MaterialAlertDialogBuilder(activity, R.style.ShareDialogTheme)
                            .setTitle(Application.Companion.getAppResources().getString(R.string.share_dialog_title))
                            .setAdapter(chooserAdapter, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // which is the row index into the sorted providers list that
                                    // the adapter was built from.
                                    ShareProvider provider = providers.get(which);
                                    // A mail target waits for the article's link token, so it is
                                    // shared off the main thread.
                                    if (provider.html) {
                                        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> startShare(activity, provider));
                                    } else {
                                        // Non-mail targets need no network wait, so they start
                                        // directly on the main thread.
                                        startShare(activity, provider);
                                    }
                                }
                            }).create();
                    this.dialog.show();
                }
            }
        } else if (providers.size() == 1) {
            startShare(activity, providers.get(0));
        }
    }

    /**
     * Builds an explicit ACTION_SEND intent for the chosen component. NEW_TASK starts the target
     * in its own task, and EXCLUDE_FROM_RECENTS keeps that task out of the recents list.
     */
    private static void startShare(Activity activity, ShareProvider shareProvider) {
        Intent sendIntent = new Intent();
        sendIntent.setComponent(new ComponentName(shareProvider.packageName, shareProvider.activityName));
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

        // For mail targets, an RSS item gets a plain subject and text, which switches the type
        // back to text/plain. Otherwise an article gets the HTML body. With neither set, only the
        // type changes and no text is added.
        if (shareProvider.html) {
            sendIntent.setType("text/html");
            if (fullRss != null) {
                putPlainTextExtras(sendIntent);
            } else if (article != null) {
                buildHtmlShare(activity, shareProvider, sendIntent);
            }

            // Mail is tracked as Mail whatever the package; the catalog is passed only when an
            // article is present.
            TrackingUtilities.INSTANCE.trackShare(article != null ? article.getCatalog() : null, article, fullRss, type, AbstractTracker.SharingTarget.Mail);
        } else {
            // Other targets get the prepared sharedText and are tracked through getSharingTarget
            // by package name.
            sendIntent.putExtra(Intent.EXTRA_TEXT, sharedText);
            TrackingUtilities.INSTANCE.trackShare(article != null ? article.getCatalog() : null, article, fullRss, type, getSharingTarget(shareProvider.packageName));
        }

        // Make sure we don't show the chooser dialog
        sendIntent.setPackage(shareProvider.packageName);

        // For mail targets this runs on a pool thread, so startActivity is called from there as
        // well.
        activity.startActivity(sendIntent);
    }

    /**
     * Waits on the calling thread, off the main thread, for up to 20 seconds while the token
     * request runs on the thread pool.
     */
    private static void buildHtmlShare(Activity activity, ShareProvider shareProvider, Intent sendIntent) {
        AppResources resources = Application.Companion.getAppResources();
        // Repeats the token request from share() with the same URL template and blocks on it below
        // with get(). An IOException makes the task return an empty string.
        AsyncTask<Void, Void, String> tokenTask = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {

                String url = URLHelper.applyDefaults(Replace.fromString(resources.getString(R.string.share_token_url)))
                        .replace("CUSTOMER", article.getCustomer())
                        .replace("ARTICLE_REF", article.getArticleRef())
                        .build()
                        .toString();

                Response response = null;
                try {
                    response = URLHelper.getResponse(url);
                    // The token is the whole response body read as one string.
                    return response.body().string();
                } catch (IOException e) {
                    L.log(TAG, resources.getFormattedString(R.string.share_token_error, url));
                } finally {
                    Utils.closeQuietly(response);
                }
                return "";
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        String plainText;
        String articleUrl;
        String hostname = resources.getString(R.string.share_hostname);
        String shortenToken;

        // A timeout, interrupt or task failure leaves the token empty rather than aborting the
        // share.
        try {
            shortenToken = tokenTask.get(20, TimeUnit.SECONDS);
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            L.i(TAG, e.getMessage(), e);
            shortenToken = "";
        }

        // Without a token the article URL is empty, so intro and footer get an empty string for
        // their URL placeholder.
        if (TextUtils.isEmpty(shortenToken)) {
            articleUrl = "";
        } else {
            articleUrl = URLHelper.applyDefaults(Replace.fromString(resources.getString(R.string.share_article_url)))
                    .replace("HOSTNAME", hostname)
                    .replace("CUSTOMER", article.getCustomer())
                    .replaceNumber("CATALOG", article.getCatalogId())
                    .replace("ARTICLE_REF", article.getArticleRef())
                    .replace("EXTERNAL_ID", article.getExternalId())
                    .replace("TOKEN", shortenToken)
                    .build()
                    .toString();
        }

        // Title and date stay empty when the article has no catalog.
        String publicationTitle = "";
        String publicationDate = "";
        if (article.getCatalog() != null) {
            publicationTitle = article.getCatalog().getTitle();
        }
        if (article.getCatalog() != null) {
            publicationDate = DateHelper.formatDate(article.getCatalog().getPublished(), Application.Companion.getAppResources().getString(R.string.share_date_format));
        }

        // Subject, intro and footer share the same placeholders, but only intro and footer receive
        // the URL.
        String subject = URLHelper.applyDefaults(Replace.fromResource(R.string.share_mail_subject))
                .replace("APP_NAME", resources.getText(R.string.app_name))
                .replace("TITLE", article.getTitle())
                .replace("PUBLICATION_TITLE", publicationTitle)
                .replace("PUBLICATION_DATE", publicationDate)
                .build()
                .toString();

        String intro = URLHelper.applyDefaults(Replace.fromResource(R.string.share_mail_intro))
                .replace("APP_NAME", resources.getText(R.string.app_name))
                .replace("TITLE", article.getTitle())
                .replace("PUBLICATION_TITLE", publicationTitle)
                .replace("PUBLICATION_DATE", publicationDate)
                .replace("URL", articleUrl)
                .build()
                .toString();

        String footer = URLHelper.applyDefaults(Replace.fromResource(R.string.share_mail_footer))
                .replace("APP_NAME", resources.getText(R.string.app_name))
                .replace("TITLE", article.getTitle())
                .replace("PUBLICATION_TITLE", publicationTitle)
                .replace("PUBLICATION_DATE", publicationDate)
                .replace("URL", articleUrl)
                .build()
                .toString();

        StringBuilder articleText = new StringBuilder(article.getContent());
        // A value of -1, or 60000 or more, turns this configured truncation off and leaves only
        // the hard cap below. For example, maxCount 500 with 2000 characters of content keeps the
        // first 500 characters and appends the ellipsis and two breaks.
        int maxCount = resources.getInteger(R.integer.share_article_max_length);

        if (maxCount > -1 && maxCount < 60000) {
            // Truncate article if configured
            if (articleText.length() > maxCount) {
                articleText.delete(maxCount, articleText.length());
                articleText.append("...<br><br>");
            }
        }

        // Hard cap on the article length, with a notice to the user
        if (articleText.length() > 60000) {
            articleText.delete(60000, articleText.length());
            articleText.append("...<br><br>");
            articleText.append(resources.getString(R.string.share_article_truncated).toUpperCase());
            // The toast is posted to the UI thread because this method runs on a pool thread.
            activity.runOnUiThread(() -> Toast.makeText(activity, R.string.share_article_truncated, Toast.LENGTH_LONG).show());
        }

        // The headline and subtitle blocks are left out when empty. getHeadline and getSubtitle
        // must return non-null strings, since length() is called on them.
        String htmlText = "<html><body>" +
            "<p>" + intro + "</p>" +
            ((article.getHeadline().length() > 0) ? "<p><h1>" + article.getHeadline() + "</h1></p>" : "") +
            "<p><h2><large>" + article.getTitle() + "</large></h2></p>" +
            ((article.getSubtitle().length() > 0) ? "<p><b><medium>" + article.getSubtitle() + "</medium></b></p>" : "") +
            "<small>" + articleText.toString() + "</small>" +
            "<br>" + footer + "<br>" +
            "</body></html>";

        // The plain text is the same HTML rendered through Html.fromHtml, so it carries no markup.
        plainText = Html.fromHtml(htmlText).toString();

        // Gmail apps get the article URL appended to the plain text
        if (resources.getString(R.string.share_mail_footer).contains("[URL]") &&
            (shareProvider.packageName.equals("com.google.android.gm") ||
             shareProvider.packageName.equals("com.google.android.apps.inbox"))) {
            plainText += articleUrl;
        }

        // The type was already switched to text/html in startShare, so the subject, HTML and
        // plain-text extras are the last step.
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        sendIntent.putExtra(Intent.EXTRA_HTML_TEXT, htmlText);
        sendIntent.putExtra(Intent.EXTRA_TEXT, plainText);
    }

    /**
     * Reads the static fullRss, so it may only run when that field is non-null, as startShare
     * checks. The text is the formatted intro line, a blank line, the item title, a newline and
     * its link.
     */
    private static void putPlainTextExtras(Intent intent) {
        String appName = Application.Companion.getAppResources().getString(R.string.app_name);
        intent.putExtra(Intent.EXTRA_SUBJECT, Replace.fromResource(R.string.share_rss_subject)
                .replace("NEWS_FROM", Application.Companion.getAppResources().getString(R.string.share_news_from))
                .replace("APP_NAME", appName)
                .replace("TITLE", fullRss.getTitle())
                .build().toString());

        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, Application.Companion.getAppResources().getFormattedString(R.string.share_rss_text, appName) + "\n\n" + fullRss.getTitle() + "\n" + fullRss.getLink());
    }

    /**
     * Resets fullRss and records the article before any async work, so the later startShare sees
     * this article and the Article type. The background task returns the article URL, or an empty
     * string when offline, in which case no request is made.
     */
    public void share(final Activity activity, Article article) {
        type = AbstractTracker.Type.Article;
        ShareDialog.fullRss = null;
        ShareDialog.article = article;

        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {

                if(NetworksUtility.isOffline()) {
                    return "";
                }
                AppResources resources = Application.Companion.getAppResources();

                String url = URLHelper.applyDefaults(Replace.fromString(resources.getString(R.string.share_token_url)))
                        .replace("CUSTOMER", article.getCustomer())
                        .replace("ARTICLE_REF", article.getArticleRef())
                        .build()
                        .toString();

                // Unlike buildHtmlShare, the URL is built here even when the token request fails,
                // with the token value left as it was after the try block.
                String shortenToken = null;
                Response response = null;
                try {
                    response = URLHelper.getResponse(url);
                    shortenToken = response.body().string();
                } catch (IOException e) {
                    L.log(TAG, resources.getFormattedString(R.string.share_token_error, url));
                } finally {
                    Utils.closeQuietly(response);
                }

                String hostname = resources.getString(R.string.share_hostname);

                return URLHelper.applyDefaults(Replace.fromString(resources.getString(R.string.share_article_url)))
                        .replace("HOSTNAME", hostname)
                        .replace("CUSTOMER", article.getCustomer())
                        .replaceNumber("CATALOG", article.getCatalogId())
                        .replace("ARTICLE_REF", article.getArticleRef())
                        .replace("EXTERNAL_ID", article.getExternalId())
                        .replace("TOKEN", shortenToken)
                        .build()
                        .toString();
            }

            // onPostExecute runs on the main thread, so showChooser can create its dialog here.
            // sharedText is set first because non-mail targets read it in startShare.
            @Override
            protected void onPostExecute(String articleUrl) {
                sharedText = articleUrl;
                showChooser(activity);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
