package com.velrotor.reader.base.exception

import java.io.IOException

/**
 * A server's answer with a status code that is not a success.
 */
class HttpException(val statusCode: Int, message: String) : IOException(message)
