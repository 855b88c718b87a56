package app.extensions

/**
 * Returns the element at [position], or null if the list is null or empty,
 * [position] is null, or [position] is not within the bounds of the list.
 */
fun <E> List<E>?.getOrNullAt(position: Int?): E? {
    return when {
        position == null -> null
        isNullOrEmpty() -> null
        // Reached only for a non-empty list, so the !! cannot throw.
        position < 0 || position >= this!!.size -> null
        else -> this[position]
    }
}
