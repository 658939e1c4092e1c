package com.velrotor.reader.base.authenticate

/**
 * Whether the sign-in service knows the user.
 */
data class ValidateUserResponse(val valid: Boolean)
