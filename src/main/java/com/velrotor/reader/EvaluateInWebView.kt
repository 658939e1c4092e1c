package com.velrotor.reader

/**
 * Runs the script in the activity's WebView, if it has one.
 */
internal fun evaluateInWebView(activity: ArticleContentActivity, js: String) {
    // Without a WebView nothing runs; the script's result is discarded.
    activity.getWebView()?.evaluateJavascript(js, null)
}
