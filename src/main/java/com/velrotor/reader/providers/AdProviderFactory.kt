package com.velrotor.reader.providers

/**
 * The ad SDK integrations a build may carry; an integration not in the build throws
 * ClassNotFoundException.
 */
object AdProviderFactory {

    /**
     * Loaded by name, so the build links without the integration; each call makes a new instance.
     */
    @JvmStatic
    @Throws(ClassNotFoundException::class)
    fun getCxenseProvider(): Any = Class.forName("com.velrotor.reader.providers.CxenseProvider").newInstance()

    @JvmStatic
    @Throws(ClassNotFoundException::class)
    fun getAdtechProvider(): Any = Class.forName("com.velrotor.reader.providers.AdtechProvider").newInstance()
}
