package com.velrotor.reader.ui

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.os.Bundle
import com.velrotor.reader.R

/**
 * The share dialog's "copy" target: puts the shared text on the clipboard and closes.
 */
class ShareToClipboardActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (getSystemService(CLIPBOARD_SERVICE) as ClipboardManager)
            .setPrimaryClip(ClipData.newPlainText(getString(R.string.share_clipboard_label), intent.getStringExtra(Intent.EXTRA_TEXT).orEmpty()))
        // A missing text copies an empty string; the activity shows nothing and finishes at once.
        finish()
    }
}
