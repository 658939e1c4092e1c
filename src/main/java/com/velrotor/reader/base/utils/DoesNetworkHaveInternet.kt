package com.velrotor.reader.base.utils

import android.net.Uri
import com.velrotor.reader.Application
import com.velrotor.reader.base.R
import java.io.IOException
import java.net.InetSocketAddress
import javax.net.SocketFactory

/**
 * Whether a network reaches the content server.
 */
object DoesNetworkHaveInternet {

    /** Connects to the content server through [socketFactory]; blocks for up to 1.5 s. */
    fun hasInternet(socketFactory: SocketFactory): Boolean = try {
        val server = Uri.parse(Application.getContext().getString(R.string.content_server_url))
        // Only opens a connection, with a 1500 ms timeout; no data is sent. Blocks the calling
        // thread.
        socketFactory.createSocket().use { it.connect(InetSocketAddress(server.host, server.port), 1500) }
        true
    } catch (e: IOException) {
        // Any I/O failure, including the timeout, counts as no internet.
        false
    }
}
