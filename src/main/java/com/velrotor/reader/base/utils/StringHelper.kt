package com.velrotor.reader.base.utils

import java.util.Locale

/**
 * Small text helpers.
 */
object StringHelper {

    /** The text with its first letter in upper case. */
    @JvmStatic
    fun capitalize(text: String): String = text.replaceFirstChar { it.uppercaseChar() }

    /** The language of the device, as a two-letter code. */
    @JvmStatic
    fun getLanguage(): String = Locale.getDefault().language
}
