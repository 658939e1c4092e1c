/*
 * Builds the e-mail Intent for a feedback tab. It fills a body resource with the app version and
 * build, the OS release and the device name. It turns the body's literal \n sequences into HTML
 * breaks, then parses them back into plain text. It sets an ACTION_SENDTO mailto selector on the
 * ACTION_SEND intent.
 */
package app.tabbar

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.Html
import com.velrotor.reader.Application
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.modules.TabbarItem
import dk.velrotor.news_modules.StringResources

class FeedbackTabbarItem : TabbarItem.External() {
    override fun buildShareIntent(tabbarItemConfiguration: TabbarItemConfiguration): Intent {
        val version = Application.getVersionName() + " " + Application.getBuildNumber()
        val os = "Android: " + Build.VERSION.RELEASE
        // Upper-cases only the manufacturer's first character, so manufacturer "acme" with model
        // "X1" gives "Acme X1".
        val device = Build.MANUFACTURER[0].uppercaseChar() + Build.MANUFACTURER.substring(1) + " " + Build.MODEL
        val email = Application.getResources().getString(StringResources.feedback_email)
        val subject = Application.getResources().getString(StringResources.feedback_subject)
        // The body resource uses literal "\n" sequences, turned into HTML line breaks here
        val body = Application.getResources().getString(StringResources.feedback_body, version, os, device).replace("\\n", "<br/>")
        val selectorIntent = Intent(Intent.ACTION_SENDTO)
        selectorIntent.data = Uri.parse("mailto:")
        val mailIntent = Intent(Intent.ACTION_SEND)
        mailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
        mailIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
        // Html.fromHtml turns the <br/> tags back into line breaks; the overload that takes a flag
        // is available from API 24 (N), and older versions use the single-argument form.
        val sendBody = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(body, Html.FROM_HTML_MODE_LEGACY).toString()
        } else {
            Html.fromHtml(body).toString()
        }
        mailIntent.putExtra(Intent.EXTRA_TEXT, sendBody)
        // Restricts the chooser to e-mail apps
        mailIntent.selector = selectorIntent
        return mailIntent
    }
}
