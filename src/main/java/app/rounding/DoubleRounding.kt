/*
 * Exposes RoundingHelper's companion rounding functions through a singleton object.
 */
package app.rounding

object DoubleRounding : RoundingHelper() {

    fun roundToInt(double: Double): Int = RoundingHelper.roundToInt(double)

    fun roundToLong(double: Double): Long = RoundingHelper.roundToLong(double)
}
