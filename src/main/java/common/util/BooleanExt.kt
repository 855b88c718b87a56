/*
 * Treats a null Boolean as false and returns any other value unchanged.
 */
package common.util

fun Boolean?.orFalse(): Boolean {
    return this ?: false
}
