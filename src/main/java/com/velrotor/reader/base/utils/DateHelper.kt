package com.velrotor.reader.base.utils

import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter

/**
 * Dates as the publisher's server writes them (ISO, e.g. 2025-11-11) and as the app shows them.
 */
object DateHelper {

    /** The ISO [date] in the pattern [format]; null when there is no date. */
    @JvmStatic
    fun formatDate(date: String?, format: String): String? =
        date?.let { LocalDate.parse(it).format(DateTimeFormatter.ofPattern(format)) }
}
