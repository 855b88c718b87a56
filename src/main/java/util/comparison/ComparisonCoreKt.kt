@file:JvmName("ComparisonUtils")
@file:JvmMultifileClass

package util.comparison

/**
 * Compares two nullable comparable objects.
 * Returns 0 if both are the same reference (including both null), -1 if only a is null,
 * 1 if only b is null, otherwise the result of comparing their contents.
 */
@Suppress("UNCHECKED_CAST")
fun <T : Comparable<*>> compareNullable(a: T?, b: T?): Int = when {
    // The reference check runs first so two nulls give 0 and the same instance skips compareTo.
    a === b -> 0
    // Nulls sort before every non-null value.
    a == null -> -1
    b == null -> 1
    else -> (a as Comparable<Any>).compareTo(b)
}

/**
 * Compares [a] and [b] by applying the selectors sequentially.
 * The first non-zero comparison result is used. At least one selector is required.
 */
fun <T> compareBySelectors(a: T, b: T, vararg selectors: (T) -> Comparable<*>?): Int {
    // Throws IllegalArgumentException when no selector is passed.
    require(selectors.size > 0)
    return compareWithSelectors(a, b, selectors)
}

/**
 * Compares two objects using the provided selectors.
 * Applies each selector in sequence and returns the first non-zero comparison result.
 */
private fun <T> compareWithSelectors(a: T, b: T, selectors: Array<out (T) -> Comparable<*>?>): Int {
    // Later selectors run only on ties; e.g. by length then text, "ab" vs "ba" ties on length and
    // returns -1.
    selectors.forEach { selector ->
        val result = compareNullable(selector(a), selector(b))
        if (result != 0) return result
    }
    return 0
}

/**
 * Returns a comparator that uses the natural order of elements.
 */
@Suppress("UNCHECKED_CAST")
fun <T : Comparable<T>> naturalOrderComparator(): Comparator<T> =
    NaturalOrderComparator as Comparator<T>
