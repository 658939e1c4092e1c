/*
 * Declares the sign-in service's two suspending calls; every argument is nullable, so each
 * implementation decides what an absent field means.
 */
package com.velrotor.reader.base.authenticate

/**
 * The publisher's sign-in service.
 */
interface AuthenticateApi {

    suspend fun authenticate(
        customer: String?,
        catalog: Int?,
        email: String?,
        password: String?,
        subscriptionsNumber: String?,
        voucher: String?,
        alternativeInput: String?
    ): AuthenticateResponseKt

    /**
     * Unlike authenticate, this takes no customer or catalog.
     */
    suspend fun validateUser(
        email: String?,
        password: String?,
        subscriptionNumber: String?,
        voucher: String?,
        alternativeInput: String?
    ): ValidateUserResponse
}
