/*
 * Declares the sign-in screen a subclass must supply and forwards sign-in and user checks to the
 * given AuthenticateApi without changing them. Subclasses may override either call to add their
 * own steps.
 */
package com.velrotor.reader.login

import androidx.fragment.app.Fragment
import com.velrotor.reader.base.authenticate.AuthenticateApi
import com.velrotor.reader.base.authenticate.AuthenticateResponseKt
import com.velrotor.reader.base.authenticate.ValidateUserResponse

/**
 * Signs the user in against the publisher's sign-in service; a flavour supplies the screen the
 * user signs in on.
 */
abstract class StandardAuthenticationProvider {

    /**
     * Each call should return a new fragment, because the caller adds it to a fragment
     * transaction.
     */
    abstract fun createFragment(): Fragment

    /**
     * Throws IllegalArgumentException when authenticateApi is null. Otherwise it returns what the
     * API's authenticate returns, with the seven values passed in the same order.
     */
    open suspend fun authenticate(
        authenticateApi: AuthenticateApi?,
        customer: String?,
        catalog: Int?,
        email: String?,
        password: String?,
        subscriptionsNumber: String?,
        voucher: String?,
        alternativeInput: String?
    ): AuthenticateResponseKt = requireNotNull(authenticateApi)
        .authenticate(customer, catalog, email, password, subscriptionsNumber, voucher, alternativeInput)

    /**
     * Fails on a null api in the same way as authenticate, and passes the five credentials on in
     * order.
     */
    open suspend fun validateUser(
        authenticateApi: AuthenticateApi?,
        email: String?,
        password: String?,
        subscriptionNumber: String?,
        voucher: String?,
        alternativeInput: String?
    ): ValidateUserResponse = requireNotNull(authenticateApi)
        .validateUser(email, password, subscriptionNumber, voucher, alternativeInput)
}
