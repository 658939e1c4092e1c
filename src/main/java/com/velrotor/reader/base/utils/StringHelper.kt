package com.velrotor.reader.base.utils

/**
 * Small text helpers.
 */
object StringHelper {

    /** The text with its first letter in upper case. */
    @JvmStatic
    fun capitalize(text: String): String = text.replaceFirstChar { it.uppercaseChar() }
}
