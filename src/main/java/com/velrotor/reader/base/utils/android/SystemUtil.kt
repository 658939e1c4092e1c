package com.velrotor.reader.base.utils.android

import java.io.ByteArrayOutputStream
import java.io.ObjectOutputStream

/**
 * Facts about objects as the system handles them.
 */
object SystemUtil {

    /** The size in bytes of the object serialized, as an intent extra carries it. */
    @JvmStatic
    fun getObjectSize(obj: Any): Int =
        ByteArrayOutputStream().also { ObjectOutputStream(it).use { out -> out.writeObject(obj) } }.size()
}
