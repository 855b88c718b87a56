package app.extensions

/**
 * Returns `false` if the value is `null`, otherwise returns the value.
 */
fun Boolean?.orFalse(): Boolean = if (this == null) false else this
