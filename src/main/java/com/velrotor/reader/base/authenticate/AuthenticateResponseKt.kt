package com.velrotor.reader.base.authenticate

import com.squareup.moshi.Json

/**
 * The sign-in service's answer to an authentication: the user it signed in and the user's token.
 */
class AuthenticateResponseKt(
    @Json(name = "user_id") val userId: String,
    val token: String,
    val name: String?
)
