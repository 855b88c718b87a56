package util.exceptions

/**
 * Attach a [cause] throwable to the receiving [Throwable]
 */
fun Throwable.attachCause(cause: Throwable) {
    // initCause throws IllegalStateException if a cause is already set, including one set by a
    // constructor.
    initCause(cause)
}
