/*
 * Tests WebActivity's two ways of opening a page. open takes a toolbar title and a flag that keeps
 * links inside the WebView. start passes links out as view intents. Each is called on a plain
 * starter activity, and the started intent builds the WebActivity checked.
 */
package com.velrotor.reader.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import androidx.appcompat.widget.Toolbar
import com.velrotor.reader.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebActivityTest {

    /**
     * Builds the page screen from the intent the starter activity started.
     */
    private fun show(intent: Intent): WebActivity = Robolectric.buildActivity(WebActivity::class.java, intent).setup().get()

    @Test
    fun showsThePageWithItsTitleAndKeepsLinksInItOnlyWhenTold() {
        val starter = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The first argument true keeps links in the WebView.
        WebActivity.open(true, starter, "http://localhost:8089/web/about.html", "Privacy")
        val keeping = show(shadowOf(starter).nextStartedActivity)
        assertEquals("Privacy", keeping.findViewById<Toolbar>(R.id.web_toolbar).title)
        val view = keeping.findViewById<WebView>(R.id.web_view)
        assertEquals("http://localhost:8089/web/about.html", shadowOf(view).lastLoadedUrl)
        // false lets the WebView load the link itself, so no activity is started.
        assertFalse(shadowOf(view).webViewClient.shouldOverrideUrlLoading(view, "https://reader.invalid/a"))
        assertNull(shadowOf(keeping).nextStartedActivity)

        WebActivity.start(starter, "http://localhost:8089/web/front.html")
        val passing = show(shadowOf(starter).nextStartedActivity)
        val other = passing.findViewById<WebView>(R.id.web_view)
        // Without the flag the client takes the link and starts a view of its address.
        assertTrue(shadowOf(other).webViewClient.shouldOverrideUrlLoading(other, "https://reader.invalid/a"))
        assertEquals(Uri.parse("https://reader.invalid/a"), shadowOf(passing).nextStartedActivity.data)
    }
}
