package com.velrotor.reader.base.utils

import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneOffset
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.DateTimeParseException

/**
 * Dates as the publisher's server writes them (ISO, e.g. 2025-11-11) and as the app shows them.
 */
object DateHelper {

    /** The ISO [date] in the pattern [format]; null when there is no such date. */
    @JvmStatic
    fun formatDate(date: String?, format: String): String? = try {
        // A null date gives null without parsing.
        date?.let { LocalDate.parse(it).format(DateTimeFormatter.ofPattern(format)) }
    } catch (e: DateTimeParseException) {
        // A malformed date, such as 2025-13-01, gives null instead of throwing.
        null
    }
    /** A formatter of [pattern] that formats instants too, in UTC as the date picker gives its days. */
    @JvmStatic
    fun createFormatter(pattern: String): DateTimeFormatter =
        DateTimeFormatter.ofPattern(pattern).withZone(ZoneOffset.UTC)

    /** Today's date as the server writes dates. */
    @JvmStatic
    fun today(): String = LocalDate.now().toString()

    /** Tomorrow's date as the server writes dates. */
    @JvmStatic
    fun getTomorrowDate(): String = LocalDate.now().plusDays(1).toString()

    /** The [date] written in [inFormat] rewritten in [outFormat]; null when it is no such date. */
    @JvmStatic
    fun checkDate(date: String, inFormat: String, outFormat: String): String? = try {
        // Example: "11.11.2025" from "dd.MM.yyyy" to "yyyy-MM-dd" gives "2025-11-11". An invalid
        // pattern throws IllegalArgumentException, which is not caught.
        LocalDate.parse(date, DateTimeFormatter.ofPattern(inFormat)).format(DateTimeFormatter.ofPattern(outFormat))
    } catch (e: DateTimeParseException) {
        null
    }
}
