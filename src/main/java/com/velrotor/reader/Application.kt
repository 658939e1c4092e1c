package com.velrotor.reader

import android.content.Context
import androidx.core.content.pm.PackageInfoCompat
import com.google.firebase.FirebaseApp
import androidx.work.Configuration
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.utils.AppConfig
import k0.a_2
import javax.inject.Inject

/**
 * The reader's application class; the flavour's application extends it. Its fields are injected
 * before onCreate runs.
 */
open class Application : android.app.Application(), Configuration.Provider {

    @Inject lateinit var appResources: AppResources
    @Inject lateinit var authenticateManager: AuthenticateManager
    @Inject lateinit var foregroundBackgroundListener: ForegroundBackgroundListener
    @Inject lateinit var contextHolder: ContextHolder
    @Inject lateinit var appDependency: a_2

    override fun attachBaseContext(base: Context) {
        // The base is wrapped before it reaches super, so the application itself runs on
        // LocaleManager's wrapped context.
        super.attachBaseContext(LocaleManager.wrapContext(base))
    }

    override fun onCreate() {
        super.onCreate()
        // Set right after super.onCreate; until then the companion's getters throw, as instance is
        // lateinit.
        instance = this
        ContextHolder.app = this
        AppConfig.load(this)
        // Android starts Firebase through its content provider; starting it here as well gives
        // the same app, and starts it where no provider runs.
        FirebaseApp.initializeApp(this)
        // Last, so the flavour's provider runs after the config and Firebase are set up.
        registerAuthenticationProvider()
    }

    /**
     * Installs the provider that signs the user in; the flavour supplies it.
     */
    open fun registerAuthenticationProvider() {
    }

    /**
     * WorkManager starts on first use with this configuration.
     */
    override fun getWorkManagerConfiguration(): Configuration = Configuration.Builder().build()

    /**
     * The resources the reader is configured with.
     */
    fun getReaderConfiguration(): AppResources = appResources

    /**
     * Read from the configured AppResources, not the platform resources.
     */
    fun getResourceString(id: Int): String = appResources.getString(id)

    companion object {
        private lateinit var instance: Application

        @JvmStatic
        fun getContext(): Context = instance

        fun getAppResources(): AppResources = instance.appResources

        @JvmStatic
        fun getAppContext(): Context = instance

        @JvmStatic
        fun getInstance(): Application = instance

        /**
         * Not static: a static getResources() would clash with ContextWrapper.getResources().
         */
        fun getResources(): AppResources = instance.appResources

        // Flags 0: only the basic package info is asked for.
        private fun packageInfo() = instance.packageManager.getPackageInfo(instance.packageName, 0)

        @JvmStatic
        fun getVersionName(): String = packageInfo().versionName ?: ""

        @JvmStatic
        fun getBuildNumber(): Long = PackageInfoCompat.getLongVersionCode(packageInfo())

        @JvmStatic
        fun getVersionCode(): Int = getBuildNumber().toInt()
    }
}
