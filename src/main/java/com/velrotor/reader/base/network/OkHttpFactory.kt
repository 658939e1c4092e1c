package com.velrotor.reader.base.network

import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException

/**
 * The app's one HTTP client.
 */
object OkHttpFactory {

    private val httpClient: OkHttpClient by lazy { OkHttpClient() }

    @JvmStatic
    fun getClient(): OkHttpClient = httpClient

    @JvmStatic
    fun client(): OkHttpClient = httpClient
}

/**
 * Sends a GET request and discards the answer. A failure is thrown when [rethrow] is set and
 * otherwise only tells in the return value.
 */
fun OkHttpClient.sendRequest(url: String, rethrow: Boolean): Boolean =
    try {
        newCall(Request.Builder().url(url).build()).execute().use { it.isSuccessful }
    } catch (e: IOException) {
        if (rethrow) throw e
        false
    }
