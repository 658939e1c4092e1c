/*
 * Builds each request URL from a string-resource template by filling its placeholders, then
 * fetches it on the IO dispatcher and parses the JSON body with Moshi into the response class.
 * Both calls go through the private get, which also closes the response.
 */
package com.velrotor.reader.base.authenticate

import android.net.Uri
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.velrotor.reader.R
import com.velrotor.reader.base.network.URLHelper
import com.velrotor.reader.base.utils.Replace
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The sign-in service over HTTP, at the URLs its templates name. The alternative input is a
 * ready query part and goes into the URL as it is.
 */
class HttpAuthenticateApi : AuthenticateApi {

    private val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()

    /**
     * Each text value except the alternative input is passed through Uri.encode before it goes
     * into the template; catalog becomes its decimal text.
     */
    override suspend fun authenticate(
        customer: String?,
        catalog: Int?,
        email: String?,
        password: String?,
        subscriptionsNumber: String?,
        voucher: String?,
        alternativeInput: String?
    ): AuthenticateResponseKt = get(
        Replace.fromResource(R.string.aid_url_authenticate)
            .replaceParam("CUSTOMER", Uri.encode(customer))
            .replace("CATALOG", catalog?.toString())
            .replaceParam("EMAIL", Uri.encode(email))
            .replaceParam("PASSWORD", Uri.encode(password))
            .replaceParam("SUBSCRIPTION", Uri.encode(subscriptionsNumber))
            .replaceParam("VOUCHER", Uri.encode(voucher))
            .replace("INPUT", alternativeInput),
        AuthenticateResponseKt::class.java
    )

    override suspend fun validateUser(
        email: String?,
        password: String?,
        subscriptionNumber: String?,
        voucher: String?,
        alternativeInput: String?
    ): ValidateUserResponse = get(
        Replace.fromResource(R.string.aid_url_validate_user)
            .replaceParam("EMAIL", Uri.encode(email))
            .replaceParam("PASSWORD", Uri.encode(password))
            .replaceParam("SUBSCRIPTION", Uri.encode(subscriptionNumber))
            .replaceParam("VOUCHER", Uri.encode(voucher))
            .replace("INPUT", alternativeInput),
        ValidateUserResponse::class.java
    )

    /**
     * Runs on Dispatchers.IO so the blocking network read stays off the caller's thread. A missing
     * body throws NullPointerException, and a body of JSON null throws IllegalArgumentException
     * from requireNotNull.
     */
    private suspend fun <T> get(url: Replace, type: Class<T>): T = withContext(Dispatchers.IO) {
        // use closes the response whether parsing succeeds or throws.
        URLHelper.getResponse(url.toString()).use { response ->
            requireNotNull(moshi.adapter(type).fromJson(response.body!!.source()))
        }
    }
}
