package com.velrotor.reader.base.authenticate

import android.app.Activity
import android.preference.PreferenceManager
import com.velrotor.reader.base.exception.HttpException
import com.velrotor.reader.base.preferences.UserPreferences
import com.velrotor.reader.base.tracking.TrackingUtilities
import com.velrotor.reader.login.StandardAuthenticationProvider
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Signs the user in through the installed provider, and out.
 */
@Singleton
class AuthenticateManager @Inject constructor(private val authenticateApi: AuthenticateApi) {

    /** The article to open once the issue being authenticated for is there. */
    private var articleRefId: String = ""

    /**
     * Null until setProvider. Until then the first authenticate returns null and the second
     * throws.
     */
    var provider: StandardAuthenticationProvider? = null
        private set

    fun setProvider(provider: StandardAuthenticationProvider) {
        this.provider = provider
    }

    fun setArticleRefId(articleRefId: String) {
        this.articleRefId = articleRefId
    }

    /**
     * Asks the sign-in service, through the installed provider, whether the user may have the
     * issue; a refusal throws.
     */
    suspend fun authenticate(customer: String, catalog: Int): AuthenticateResponseKt? = try {
        // Returns null, not an exception, when no provider is installed. The stored username goes
        // along as the fourth argument.
        provider?.authenticate(authenticateApi, customer, catalog, UserPreferences.get().username, null, null, null, null)
    } catch (e: HttpException) {
        // Only HTTP failures are wrapped; any other exception passes through unchanged.
        throw AuthenticationException(e.message, e)
    }

    /**
     * Authenticates through the provider for the customer's catalog (none for a plain sign-in)
     * and stores the user the service answers with.
     */
    suspend fun authenticate(customer: String?, catalog: Int?) {
        // Throws IllegalArgumentException when no provider is installed.
        val response = requireNotNull(provider)
            .authenticate(authenticateApi, customer, catalog, null, null, null, null, null)
        // Stored only after the service answers, so a failure leaves the stored user as it was.
        UserPreferences.get().apply {
            userId = response.userId
            token = response.token
            username = response.name
        }
        // Called after the user is stored, so tracking sees the new state.
        TrackingUtilities.updateLoginState()
    }

    /**
     * Checks with the installed provider that the user may see what [source] shows; throws when
     * not.
     */
    suspend fun validateUser(source: String) {
        // Throws IllegalStateException when no provider is installed.
        val response = checkNotNull(provider) { "No sign-in provider to validate $source" }
            .validateUser(null, null, null, null, null, null)
        // A refused user also ends in IllegalStateException, naming the source.
        check(response.valid) { "The user may not see $source" }
    }

    /**
     * Forgets the signed-in user and the sign-in token.
     */
    fun logout(activity: Activity) {
        // This token lives in the default shared preferences, apart from UserPreferences. apply
        // writes it asynchronously.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().remove("client_token").apply()
        UserPreferences.get().apply {
            // The id and token become empty strings, while the name becomes null.
            userId = ""
            token = ""
            username = null
        }
        TrackingUtilities.updateLoginState()
    }
}
