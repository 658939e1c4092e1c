/*
 * Gives the app a context in its configured language. wrapContext first sends a request for that
 * language to the split-install service, then returns a context whose configuration locale is set
 * to it. Both steps read the code from getLanguage on the same resources, so they use the same
 * language.
 */
package com.velrotor.reader

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources

import splitinstall.SplitInstallFactory
import splitinstall.SplitInstallRequest
import splitinstall.SplitInstallService
import com.velrotor.reader.base.R

import java.util.Locale

class LocaleManager {
    companion object {
        fun wrapContext(context: Context): Context {
            val splitInstall = SplitInstallFactory.create(context)
            applyLocale(context.resources, splitInstall)
            return createLocalizedContext(context.resources, context)
        }

        fun getLanguage(resources: Resources): String {
            var language = resources.getString(R.string.languages)

            // Any code starting with "no" (Norwegian) becomes "nb" (Norwegian Bokmål).
            if (language.startsWith("no")) {
                language = "nb"
            }
            
            // This runs after the Norwegian mapping, so an empty resource value falls back to
            // "en".
            if (language.isEmpty()) {
                language = "en"
            }

            return language
        }

        private fun applyLocale(resources: Resources, splitInstall: SplitInstallService) {
            val language: String = getLanguage(resources)
            val request = SplitInstallRequest
                .newBuilder()
                .addLanguage(Locale.forLanguageTag(language))
                .build()
            splitInstall.startInstall(request)
        }

        private fun createLocalizedContext(resources: Resources, context: Context): Context {
            val language: String = getLanguage(resources)
            val locale = Locale(language)
            // This changes the process-wide default Locale, not only the returned context's
            // configuration.
            Locale.setDefault(locale)
            // Copied, so the configuration of the passed-in resources stays unchanged.
            val configuration = Configuration(resources.configuration)
            configuration.setLocale(locale)

            return context.createConfigurationContext(configuration)
        }
    }
}
