/*
 * Turns forced dark rendering of the activity's web view on or off. It uses the platform setting
 * on API 29 and later, and the androidx compat setting on older versions that report the feature.
 */
package com.velrotor.reader

import android.os.Build
import android.webkit.WebSettings

import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature

import com.velrotor.reader.base.utils.L

internal fun applyForceDark(activity: ArticleContentActivity, darkmodeActivated: Boolean) {
    try {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (!darkmodeActivated) activity.getWebView()?.settings?.setForceDark(WebSettings.FORCE_DARK_OFF) else activity.getWebView()?.settings?.setForceDark(WebSettings.FORCE_DARK_ON)
        } else if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
            // Unlike the branch above, a null web view throws at !! here, and the catch below logs
            // it.
            if (!darkmodeActivated) WebSettingsCompat.setForceDark(activity.getWebView()?.settings!!, WebSettingsCompat.FORCE_DARK_OFF) else WebSettingsCompat.setForceDark(activity.getWebView()?.settings!!, WebSettingsCompat.FORCE_DARK_ON)
        }
    } catch (e: Exception) {
        L.error("Article view", "Article view - setDarkmode - Exception: ${e.message}")
    }
}
