/*
 * Shares an article chosen in an activity, either as an email body fetched from a server or as a
 * text link built around a server-issued token. shareArticle stores the activity, article and
 * progress bar. Offline, it shows an error toast; online, it opens a dialog with two labelled
 * options. Picking an option starts an IO coroutine that runs the matching network method, wraps
 * the result in a chooser Intent and starts it on the main thread. Any failure hides the progress
 * bar and shows a short toast. shareArticle must run first, because every other method reads the
 * lateinit fields it sets.
 */
package com.velrotor.reader.ui.share

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.velrotor.reader.Application
import com.velrotor.reader.R
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.Article
import com.velrotor.reader.base.network.URLHelper
import com.velrotor.reader.base.utils.DateHelper
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.NetworksUtility
import com.velrotor.reader.base.utils.Replace
import com.velrotor.reader.base.utils.Utils

import java.io.IOException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.Response
import okhttp3.ResponseBody

import org.json.JSONObject

class ShareAction {

    /**
     * Used as the log tag in every Logging.error call.
     */
    private val tag: String = ShareAction::class.java.simpleName
    /**
     * Set only by shareArticle; reading this or the two fields below before that call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var activity: Activity
    private lateinit var article: Article
    private lateinit var mProgressBar: ProgressBar
    /**
     * Dialog labels in display order; prepareForShare turns the selected index back into a label
     * and chooses the share path by comparing text.
     */
    private val shareOptions: ArrayList<CharSequence> = arrayListOf()

    /**
     * Fills the R.string.l0 template with the app name, article title, catalog title and formatted
     * publish date; on any exception it logs and returns an empty subject.
     */
    private fun buildSubject(): String {
        var titleWithPublicationInfo = ""
        try {
            // With no catalog, the publication and date placeholders are replaced with empty
            // strings rather than failing.
            val publication = if (article.catalog != null) article.catalog.title else ""
            val dateFormat = if (article.catalog != null) {
                DateHelper.formatDate(article.catalog.published, Application.getAppResources().getString(R.string.i0))
            } else {
                ""
            }

            val stringTemplate = URLHelper.replaceDefaults(Replace.`in`(R.string.l0))
                    .replace("APP_NAME", ContextHolder.getInstance().getBuildData().getStringResource(R.string.f))
                    .replace("TITLE", article.getTitle())
                    .replace("PUBLICATION_TITLE", publication)
                    .replace("PUBLICATION_DATE", dateFormat)
                    .build()

            titleWithPublicationInfo = stringTemplate.toString()

        } catch (e: Exception) {
            Logging.error(tag, "Error building the title of the shared element")
        }
        return titleWithPublicationInfo
    }

    /**
     * The recipient array is empty, so the mail app opens with no addressee; the message/rfc822
     * type limits the chooser to apps that handle mail.
     */
    private fun createEmailIntent(bodyMessage: String): Intent {
        val mailRecipients: ArrayList<CharSequence> = arrayListOf()
        val intent = Intent().apply {
            type = "message/rfc822"
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_EMAIL, mailRecipients.toTypedArray())
            putExtra(Intent.EXTRA_TEXT, bodyMessage)
            putExtra(Intent.EXTRA_SUBJECT, buildSubject())
            // Assigning flags replaces any flags already set on the Intent rather than adding to
            // them.
            flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        }
        return Intent.createChooser(intent, null)
    }

    private fun createTextIntent(bodyMessage: String): Intent {
        val sendIntent: Intent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_TEXT, bodyMessage)
            type = "text/plain"
            flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        }
        return Intent.createChooser(sendIntent, null)
    }

    /**
     * Builds the q3 URL from language, article ref, customer and catalog id, requests it and uses
     * the JSON field "content" as the mail body; returns null after showing an error toast on any
     * failure.
     */
    private suspend fun shareEmail(): Intent? {
        return runCatching {
            val url = URLHelper.replaceDefaults(Replace.`in`(ContextHolder.getInstance().getBuildData().getString(R.string.q3)))
                    .replace("LANGUAGE", ContextHolder.getInstance().getBuildData().getString(R.string.Y0))
                    .replace("ARTICLE_REF", article.articleRef)
                    .replace("CUSTOMER", article.getCustomer())
                    .replaceNumber("CATALOG", article.catalog.catalogId)
                    .build()
                    .toString()

            var result: Response? = null
            // The url starting value never reaches the return: a successful request overwrites it,
            // and IOException sets it to null.
            var json: String? = url
            try {
                result = URLHelper.request(url)
                val responseBody: ResponseBody? = result?.body
                json = if (responseBody != null) {
                    // A body that is not JSON, or lacks "content", throws JSONException; this is
                    // not caught here, so runCatching records a failure.
                    JSONObject(responseBody.string()).getString("content")
                } else {
                    null
                }
            } catch (e: IOException) {
                Logging.error(tag, ContextHolder.getInstance().getBuildData().getFormattedString(R.string.h1, url))
                json = null
            } finally {
                // Runs on success and on failure, so the response is released even when parsing
                // throws.
                Utils.closeQuietly(result)
            }
            json
        }.run {
            when {
                // A success can still carry null, when there was no body or an IOException
                // occurred, so null is handled as an error too.
                isSuccess -> {
                    getOrNull()?.run {
                        createEmailIntent(this)
                    } ?: run {
                        errorShareAction(R.string.g1)
                        Logging.error(tag, "The server did not deliver the right information")
                        // The return is non-local because run is inline, so it exits shareEmail
                        // itself.
                        return null
                    }
                }
                else -> {
                    errorShareAction(R.string.g1)
                    Logging.error(tag, "Error request")
                    return null
                }
            }
        }
    }

    /**
     * Requests a token from the r3 URL and inserts it, with customer, catalog number, article ref
     * and external id, into the N2 share link sent as plain text.
     */
    private suspend fun shareSocialMedia(): Intent? {
        val token = runCatching {
            val url = URLHelper.replaceDefaults(Replace.`in`(ContextHolder.getInstance().getBuildData().getString(R.string.r3)))
                    .replace("CUSTOMER", article.getCustomer())
                    .replace("ARTICLE_REF", article.articleRef)
                    .build()
                    .toString()
            var result: Response? = null
            var shareToken: String? = url
            try {
                result = URLHelper.request(url)
                // The whole response body is the token; with no response or no body, the !! throws
                // NullPointerException, which the catch below turns into a null token.
                shareToken = result?.body!!.string()
            } catch (e: Exception) {
                Logging.error(tag, ContextHolder.getInstance().getBuildData().getFormattedString(R.string.i1, url))
                shareToken = null
            } finally {
                Utils.closeQuietly(result)
            }
            shareToken
        }.getOrElse {
            null
        }
        token?.run {
            val shareURL = URLHelper.replaceDefaults(Replace.`in`(ContextHolder.getInstance().getBuildData().getString(R.string.N2)))
                    .replace("CUSTOMER", article.getCustomer())
                    .replaceNumber("CATALOG", article.catalogNumber)
                    .replace("ARTICLE_REF", article.articleRef)
                    .replace("EXTERNAL_ID", article.externalId)
                    .replace("TOKEN", this)
                    .build()
                    .toString()

            return createTextIntent(shareURL)
        } ?: run {
            errorShareAction(R.string.g1)
            Logging.error(tag, "The server did not deliver the right information")
        }
        // Reached only when no token was obtained, after the error toast.
        return null
    }

    private fun showShareDialog() {
        shareOptions.add(ContextHolder.getInstance().getBuildData().getString(R.string.h0))
        shareOptions.add(ContextHolder.getInstance().getBuildData().getString(R.string.H2))

        // Tapping an item triggers the share; the negative button only cancels the dialog.
        AlertDialog.Builder(activity, R.style.a).also {
            it.setItems(shareOptions.toTypedArray()) { dialog, which ->
                onShareOptionSelected(dialog, which)
            }
            it.setNegativeButton(R.string.G1) { dialog, which -> dismissDialog(dialog, which) }
            it.setCancelable(true)
        }.create().show()
        // Showing the dialog does not block, so the progress bar is hidden while the user chooses.
        mProgressBar.setVisibility(View.INVISIBLE)
    }

    private fun onShareOptionSelected(dialog: DialogInterface, selectedOption: Int) {
        // Shown again while the network request for the chosen option runs.
        mProgressBar.setVisibility(View.VISIBLE)
        prepareForShare(selectedOption)
    }

    fun shareArticle(activityRequested: Activity, articleRequested: Article, mProgressBarRequested: ProgressBar) {
        activity = activityRequested
        article = articleRequested
        mProgressBar = mProgressBarRequested

        // The offline branch launches on IO, but errorShareAction switches to Main before it
        // touches the view or toast.
        if (NetworksUtility.isOffline()) {
            CoroutineScope(Dispatchers.IO).launch {
                errorShareAction(R.string.I1)
            }
        } else {
            CoroutineScope(Dispatchers.Main).launch {
                showShareDialog()
            }
            // Launching on Dispatchers.Main posts the block, so when this is called from the main
            // thread, the bar is shown first and showShareDialog hides it afterwards.
            mProgressBar.visibility = View.VISIBLE
        }
    }

    /**
     * Every error path goes through here, so the progress bar is always hidden before the toast
     * appears.
     */
    private suspend fun errorShareAction(messageError: Int) {
        withContext(Dispatchers.Main) {
            mProgressBar.visibility = View.INVISIBLE
            Toast.makeText(activity.baseContext, ContextHolder.getInstance().getBuildData().getString(messageError), Toast.LENGTH_SHORT).show()
        }
    }

    private fun prepareForShare(selectedOption: Int) {
        CoroutineScope(Dispatchers.IO).launch {
            // A label matching neither option gives a null intent, which falls to the error branch
            // below.
            val intent: Intent? = when (shareOptions[selectedOption]) {
                ContextHolder.getInstance().getBuildData().getString(R.string.h0) -> shareEmail()
                ContextHolder.getInstance().getBuildData().getString(R.string.H2) -> shareSocialMedia()
                else -> null
            }
            // Starting an activity and changing the view happen back on the main thread, after the
            // IO work.
            withContext(Dispatchers.Main) {
                intent?.run {
                    mProgressBar.setVisibility(View.GONE)
                    activity.startActivity(this)
                } ?: run {
                    errorShareAction(R.string.g1)
                }
            }
        }
    }

    private fun dismissDialog(dialog: DialogInterface, which: Int) {
        // The which index is ignored, since the negative button is the only caller.
        dialog.cancel()
    }
}
