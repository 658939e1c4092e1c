/*
 * Sends JavaScript console output from the web view to the debug log, with its line number and
 * source.
 */
package com.velrotor.reader

import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient

import com.velrotor.reader.base.utils.L

class ArticleContentWebChromeClient : WebChromeClient() {
    override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
        L.debug(
            "Article view",
            "Article view - consoleMessage ${consoleMessage.message()} (line ${consoleMessage.lineNumber()}) of ${consoleMessage.sourceId()}"
        )
        // Default handling decides the return value.
        return super.onConsoleMessage(consoleMessage)
    }
}
