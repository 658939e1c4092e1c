/*
 * Rounds doubles to the nearest Int or Long, throwing IllegalArgumentException for NaN.
 */
package app.rounding

open class RoundingHelper: RoundingBase() {

    companion object {

        fun roundToInt(double: Double): Int {
            when {
                double.isNaN() -> throw IllegalArgumentException("Cannot round NaN value.")
                // Clamps out-of-range values because calling toInt on Math.round's Long result
                // would wrap; for example, 3e9 returns Int.MAX_VALUE.
                double > Int.MAX_VALUE -> return Int.MAX_VALUE
                double < Int.MIN_VALUE -> return Int.MIN_VALUE
                else -> return java.lang.Math.round(double).toInt()
            }
        }

        fun roundToLong(double: Double): Long {
            when {
                double.isNaN() -> throw IllegalArgumentException("Cannot round NaN value.")
                else -> return java.lang.Math.round(double)
            }
        }
    }
}
