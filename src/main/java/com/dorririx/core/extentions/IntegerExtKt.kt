/*
 * Maps a null Int or Long to zero so callers can do arithmetic without null checks.
 */
package com.dorririx.core.extentions

inline fun Int?.orZero(): Int {
    return this ?: 0
}

inline fun Long?.orZero(): Long {
    return this ?: 0L
}
