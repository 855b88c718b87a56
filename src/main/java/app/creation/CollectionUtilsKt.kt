package app.creation

/**
 * True only for a non-null collection with at least one element.
 */
fun <T> Collection<T>?.isNotNullOrEmpty() = !this.isNullOrEmpty()

/** True only for non-null text with at least one character. */
fun CharSequence?.isNotNullOrEmpty() = !this.isNullOrEmpty()
