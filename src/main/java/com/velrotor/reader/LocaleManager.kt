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
        /**
         * Starts the language split download, then builds the localized context from the current
         * resources.
         */
        fun wrapContext(c: Context): Context {
            val splitInstall = SplitInstallFactory.create(c)
            val r1 = c.resources
            applyLocale(r1, splitInstall)
            val r2 = c.resources
            return createLocalizedContext(r2, c)
        }

        fun getLanguage(r: Resources): String {
            var language = r.getString(R.string.languages)

            // Any code starting with "no" (Norwegian) becomes "nb" (Norwegian Bokmål).
            if (language.startsWith("no")) {
                language = "nb"
            }
            
            // An empty language resource falls back to English.
            if (language.isEmpty()) {
                language = "en"
            }

            return language
        }

        private fun applyLocale(r: Resources, splitInstall: SplitInstallService) {
            val language: String = getLanguage(r)
            val request = SplitInstallRequest
                .newBuilder()
                .addLanguage(Locale.forLanguageTag(language))
                .build()
            // Only starts the install; the result is not awaited, so the split may not be ready
            // yet.
            splitInstall.startInstall(request)
        }

        private fun createLocalizedContext(r: Resources, c: Context): Context {
            val language: String = getLanguage(r)
            val locale = Locale(language)
            // Changes the process-wide default locale as well as this context's configuration.
            Locale.setDefault(locale)
            val configuration = Configuration(r.configuration)
            configuration.setLocale(locale)

            return c.createConfigurationContext(configuration)
        }
    }
}
