package com.velrotor.reader

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.internal.GeneratedComponentManager

/**
 * Base of the reader's plain screens: it is the entry point of the activity's graph.
 */
abstract class BaseActivity : AppCompatActivity(), GeneratedComponentManager<Any> {

    /**
     * Built on first use, so the component is created only when something asks for it.
     */
    private val componentManager by lazy { ActivityComponentManager(this) }

    protected open fun inject() {}

    override fun attachBaseContext(newBase: Context) {
        // Wrapped before the base sees it, so resources come through the wrapped context.
        super.attachBaseContext(LocaleManager.wrapContext(newBase))
    }

    override fun generatedComponent(): Any = componentManager.generatedComponent()
}
