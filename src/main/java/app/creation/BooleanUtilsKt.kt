/*
 * Treats a null Boolean as false, so callers get a plain Boolean.
 */
package app.creation

fun Boolean?.orFalse() = this ?: false
