package com.velrotor.reader.ui

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

/**
 * Shows a web page. Only the launcher the web onboarding needs is here; the screen belongs to the
 * web view area.
 */
class WebActivity : AppCompatActivity() {

    companion object {
        @JvmStatic
        fun createIntent(context: Context, url: String?, title: String): Intent =
            Intent(context, WebActivity::class.java)
                .putExtra("com.velrotor.reader.url", url)
                .putExtra("com.velrotor.reader.title", title)
    }
}
