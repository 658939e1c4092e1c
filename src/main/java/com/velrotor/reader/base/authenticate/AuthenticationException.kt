package com.velrotor.reader.base.authenticate

/**
 * The sign-in service refused the user the issue.
 */
class AuthenticationException(message: String?, cause: Throwable? = null) : Exception(message, cause)
