/*
 * Multiplies Ints or Longs and throws ArithmeticException on overflow instead of wrapping.
 */
package app.math

object SafeMath {

    /**
     * For example, multiplyInts(65536, 65536) throws instead of silently returning 0.
     */
    @JvmStatic
    fun multiplyInts(a: Int, b: Int): Int = Math.multiplyExact(a, b)

    @JvmStatic
    fun multiplyLongs(a: Long, b: Long): Long = Math.multiplyExact(a, b)
}
