/*
 * Sign and rounding extensions for primitive numbers. Rounding goes through Math.round, which
 * rounds halves upward (2.5 gives 3, -2.5 gives -2), and every rounding helper rejects NaN with
 * IllegalArgumentException.
 */
package math

public fun Int.sign() : Int {
    if (this < 0) {
        return -1
    } else if (this > 0) {
        return 1
    } else {
        return 0
    }
}

public fun Long.sign() : Int {
    if (this < 0) {
        return -1
    } else if (this > 0) {
        return 1
    } else {
        return 0
    }
}

public fun Double.roundToInt() : Int {
    if (isNaN()) {
        throw java.lang.IllegalArgumentException("Cannot round NaN value.")
    }
    // Values outside the Int range, including infinities, clamp to its limits; for example, 3e10
    // gives Int.MAX_VALUE.
    if (this > Int.MAX_VALUE) {
        return Int.MAX_VALUE
    } else if (this < Int.MIN_VALUE) {
        return Int.MIN_VALUE
    } else {
        return java.lang.Math.round(this).toInt()
    }
}

public fun Float.roundToInt() : Int {
    if (isNaN()) {
        throw java.lang.IllegalArgumentException("Cannot round NaN value.")
    }
    // Math.round(Float) already returns an Int and saturates out-of-range values, so no explicit
    // clamp is needed.
    return java.lang.Math.round(this)
}

public fun Double.roundToLong() : Long {
    if (isNaN()) {
        throw java.lang.IllegalArgumentException("Cannot round NaN value.")
    }
    return java.lang.Math.round(this)
}

public fun Float.roundToLong() : Long {
    // Widening to Double lets the Double overload perform the NaN check and the rounding.
    return toDouble().roundToLong()
}
