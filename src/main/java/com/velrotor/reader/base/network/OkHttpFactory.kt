package com.velrotor.reader.base.network

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import java.io.IOException

/**
 * The app's one HTTP client.
 */
object OkHttpFactory {

    /**
     * Made on first use and then shared; getClient and client give this same instance.
     */
    private val httpClient: OkHttpClient by lazy { OkHttpClient() }

    @JvmStatic
    fun getClient(): OkHttpClient = httpClient

    @JvmStatic
    fun client(): OkHttpClient = httpClient

    /**
     * The server interfaces at [baseUrl]; each call goes through the one client, made on first use.
     */
    @JvmStatic
    fun retrofit(baseUrl: String): Retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .callFactory(Call.Factory { httpClient.newCall(it) })
        .addConverterFactory(MoshiConverterFactory.create(Moshi.Builder().add(KotlinJsonAdapterFactory()).build()))
        .build()
}

/**
 * Sends a GET request and discards the answer. A failure is thrown when [rethrow] is set and
 * otherwise only tells in the return value.
 */
fun OkHttpClient.sendRequest(url: String, rethrow: Boolean): Boolean =
    try {
        // A non-2xx answer gives false without throwing; rethrow matters only for an IOException.
        newCall(Request.Builder().url(url).build()).execute().use { it.isSuccessful }
    } catch (e: IOException) {
        if (rethrow) throw e
        false
    }
