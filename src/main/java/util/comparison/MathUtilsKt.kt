@file:JvmName("ComparisonUtils")
@file:JvmMultifileClass

package util.comparison

/**
 * Returns the smallest value among [a] and the values in [other].
 *
 * @param a The first float number to compare
 * @param other Float numbers to compare with [a]
 * @return The minimum float number among [a] and [other]
 *
 * Special cases:
 * - If any value is NaN, returns NaN
 * - Negative zero (-0.0) is smaller than positive zero (0.0)
 */
public fun minOf(a: Float, vararg other: Float): Float {
    var min = a
    // Math.min keeps NaN once seen and orders -0f below 0f; e.g. minOf(0f, -0f) is -0f. With no
    // other values, a is returned.
    for (e in other) min = Math.min(min, e)
    return min
}

/**
 * Returns the larger of two values according to their natural ordering.
 * If the values are equal according to [Comparable.compareTo], returns the first element.
 *
 * @param a The first value to compare
 * @param b The second value to compare
 * @return The maximum value among [a] and [b]
 */
fun <T : Comparable<T>> maxOf(a: T, b: T): T {
    return if (a.compareTo(b) >= 0) a else b
}

/**
 * Returns the largest value among [a] and the values in [other].
 *
 * @param a The first integer to compare
 * @param other Integers to compare with [a]
 * @return The maximum integer among [a] and [other]
 */
fun maxOf(a: Int, vararg other: Int): Int {
    // With no other values, a is returned unchanged.
    var max = a
    for (e in other) max = Math.max(max, e)
    return max
}

/**
 * Returns the largest value among [a] and the values in [other].
 *
 * @param a The first float number to compare
 * @param other Float numbers to compare with [a]
 * @return The maximum float number among [a] and [other]
 *
 * Special cases:
 * - If any value is NaN, returns NaN
 * - Positive zero (0.0) is greater than negative zero (-0.0)
 */
fun maxOf(a: Float, vararg other: Float): Float {
    var max = a
    // Once a NaN appears it stays; e.g. maxOf(1f, Float.NaN, 3f) is NaN, and maxOf(-0f, 0f) is 0f.
    for (e in other) max = Math.max(max, e)
    return max
}
