package com.velrotor.reader.base.authenticate

/**
 * The sign-in service's answer to an authentication.
 */
class AuthenticateResponseKt
