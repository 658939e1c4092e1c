package com.velrotor.reader

import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.ContextHolder

/**
 * The reader's application class; the flavour's application extends it.
 */
open class Application : android.app.Application() {

    override fun onCreate() {
        super.onCreate()
        ContextHolder.app = this
    }

    /**
     * The resources the reader is configured with.
     */
    fun getReaderConfiguration(): AppResources = AppResources(this)
}
