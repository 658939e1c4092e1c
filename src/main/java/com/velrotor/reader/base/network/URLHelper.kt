package com.velrotor.reader.base.network

import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.exception.HttpException
import com.velrotor.reader.base.utils.Replace
import com.velrotor.reader.base.utils.User
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Request
import okhttp3.Response
import com.velrotor.reader.R as ReaderR

/**
 * Builds the app's URLs from their templates and fetches them with the app's HTTP client.
 * A template names its parts as {KEY}; the defaults are the ones every URL may carry.
 */
object URLHelper {

    /** A template being filled: [replace]/[with] put a value in, [build] gives the URL. */
    class Builder(private val template: Replace) {
        fun replace(key: String, value: String): Builder = apply { template.replace(key, value) }
        fun with(key: String, value: String): Builder = replace(key, value)
        fun withInt(key: String, value: Int): Builder = apply { template.replaceNumber(key, value) }
        /**
         * Defaults are filled at build time, after the caller's values.
         */
        fun build(): Replace = applyDefaults(template)
    }

    @JvmStatic
    fun builder(template: Replace): Builder = Builder(template)

    @JvmStatic
    fun prepare(template: Replace): Builder = Builder(template)

    /** Fills the keys every URL may carry: the primary customer and the platform. A {TOKEN} is left to the caller. */
    @JvmStatic
    fun applyDefaults(template: Replace): Replace = template
        .replace("PRIMARY_CUSTOMER", ContextHolder.getInstance().appResources.getString(ReaderR.string.customer_prefix))
        .replace("PLATFORM", "android")

    @JvmStatic
    fun replaceDefaults(template: Replace): Replace = applyDefaults(template)

    /**
     * The only variant that also fills {TOKEN}, with the user's token.
     */
    @JvmStatic
    fun fillDefaults(template: Replace): Replace = applyDefaults(template).replace("TOKEN", User.getToken())

    /**
     * prepareUrl and the aliases below fill the defaults but leave {TOKEN} as it is.
     */
    @JvmStatic
    fun prepareUrl(url: String): String = applyDefaults(Replace.`in`(url)).toString()

    @JvmStatic
    fun enrichUrl(url: String): String = prepareUrl(url)

    @JvmStatic
    fun completeUrl(url: String): String = prepareUrl(url)

    @JvmStatic
    fun resolveUrl(url: String): String = prepareUrl(url)

    /**
     * Null, or anything but an http or https URL, gives false.
     */
    @JvmStatic
    fun isValidUrl(url: String?): Boolean = url != null && url.toHttpUrlOrNull() != null

    /** The answer to a GET of [url], or null when it could not be had. */
    @JvmStatic
    fun request(url: String): Response? = try {
        // An IOException from the request gives null instead of being thrown; the caller closes a
        // response it gets.
        getResponse(url)
    } catch (e: java.io.IOException) {
        null
    }

    /** The successful answer to a GET of [url]; another status throws [HttpException]. */
    @JvmStatic
    @Throws(java.io.IOException::class)
    fun getResponse(url: String): Response {
        // The caller closes the returned response. On a failure status it is closed here before
        // the throw, e.g. a 404 throws with code 404.
        val response = OkHttpFactory.getClient().newCall(Request.Builder().url(url).build()).execute()
        if (!response.isSuccessful) {
            response.close()
            throw HttpException(response.code, "HTTP ${response.code} for $url")
        }
        return response
    }
}
