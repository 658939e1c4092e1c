package com.velrotor.reader.base.authenticate

import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The publisher's sign-in service.
 */
interface AuthenticateApi {

    @GET("authenticate")
    suspend fun authenticate(
        @Query("customer") customer: String?,
        @Query("catalog") catalog: Int?,
        @Query("email") email: String?,
        @Query("password") password: String?,
        @Query("subscription_number") subscriptionsNumber: String?,
        @Query("voucher") voucher: String?,
        @Query("alternative_input") alternativeInput: String?
    ): AuthenticateResponseKt

    @GET("validate_user")
    suspend fun validateUser(
        @Query("email") email: String?,
        @Query("password") password: String?,
        @Query("subscription_number") subscriptionNumber: String?,
        @Query("voucher") voucher: String?,
        @Query("alternative_input") alternativeInput: String?
    ): ValidateUserResponse
}
