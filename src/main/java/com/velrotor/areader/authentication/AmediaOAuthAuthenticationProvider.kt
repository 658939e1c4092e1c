/*
 * Authenticates users through an OAuth web flow built on the standard provider. createFragment
 * shows a web fragment whose URL is a formatted resource filled with the customer prefix and the
 * stored customer. When a client_token is kept in the default shared preferences, authenticate
 * appends OAuth parameters holding that token and the customer prefix to the alternative input,
 * then delegates to the base class. In that case validateUser accepts the user without calling the
 * base class.
 */
package com.velrotor.areader.authentication

import android.preference.PreferenceManager
import androidx.fragment.app.Fragment
import com.velrotor.reader.Application
import com.velrotor.reader.base.authenticate.AuthenticateApi
import com.velrotor.reader.base.authenticate.AuthenticateResponseKt
import com.velrotor.reader.base.authenticate.ValidateUserResponse
import com.velrotor.reader.base.preferences.UserPreferences
import com.velrotor.reader.login.StandardAuthenticationProvider
import no.austagderblad.areader.R

class AmediaOAuthAuthenticationProvider : StandardAuthenticationProvider() {

    override fun createFragment(): Fragment {
        return createWebFragment()
    }

    override suspend fun authenticate(
        authenticateApi: AuthenticateApi?,
        customer: String?,
        catalog: Int?,
        email: String?,
        password: String?,
        subscriptionsNumber: String?,
        voucher: String?,
        alternativeInput: String?
    ): AuthenticateResponseKt {
        val applicationContext = Application.getContext()
        val prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        var authenticateInputData: String? = alternativeInput
        var oauthToken = ""
        // Without a stored client_token, the alternative input is passed to the base class
        // unchanged.
        if (prefs.contains("client_token")) {
            val client_token = prefs.getString("client_token", "")
            // Token abc with prefix xy gives "&oauth=true&client_token=abc&main_customer=xy".
            oauthToken = String.format(
                    "&oauth=true&client_token=%s&main_customer=%s",
                    client_token,
                    Application.getResources().getString(R.string.customer_prefix)
            )

            authenticateInputData = alternativeInput + oauthToken
        }
        return super.authenticate(
                authenticateApi, customer,
                catalog, email,
                password,
                subscriptionsNumber,
                voucher,
                authenticateInputData
        )
    }

    override suspend fun validateUser(
        authenticateApi: AuthenticateApi?,
        email: String?,
        password: String?,
        subscriptionNumber: String?,
        voucher: String?,
        alternativeInput: String?
    ): ValidateUserResponse {
        val applicationContext = Application.getContext()
        val prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        var clientToken = ""
        if (prefs.contains("client_token")) {
            clientToken = prefs.getString("client_token", "").toString()
            String.format(
                    "&oauth=true&client_token=%s&main_customer=%s",
                    clientToken,
                    Application.getResources().getString(R.string.customer_prefix)
            )
        }
        // A stored but empty client_token leaves clientToken empty, so validation still falls back
        // to the base class. Any non-empty token returns a positive ValidateUserResponse without
        // using authenticateApi.
        return if (clientToken.isNotEmpty()) {
            ValidateUserResponse(true)
        } else {
            super.validateUser(authenticateApi, email, password, subscriptionNumber, voucher, alternativeInput)
        }
    }

    /**
     * The URL resource is a format string that takes the customer prefix and then the customer
     * from UserPreferences. The second resource is passed to AmediaWebFragment.newInstance as the
     * fallback URL.
     */
    private fun createWebFragment(): AmediaWebFragment {
        val customerPostfix = UserPreferences.get().customer
        val webUrl = String.format(
            Application.getResources().getString(R.string.aid_url_authenticate_oauth)!!,
            Application.getResources().getString(R.string.customer_prefix) ,
            customerPostfix
        )
        return AmediaWebFragment.newInstance(webUrl, Application.getResources().getString(R.string.aid_url_fallback_oauth))
    }
}
