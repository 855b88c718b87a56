package com.dorririx.common.extentions

/**
 * The element at index, or null when the index is outside the list.
 */
fun <T> List<T>.safeGet(index: Int): T? = getOrNull(index)

/** The value at [index] of a callback's values, or null when it handed on fewer. */
fun argAt(data: Array<out Any?>, index: Int): Any? = data.getOrNull(index)

/**
 * The index of the first element [predicate] picks, or null when none does.
 */
fun <T> List<T>.findIndexOrNull(predicate: (T) -> Boolean): Int? = indexOfFirst(predicate).takeIf { it >= 0 }

/** The last element, or null when the list is empty. */
fun <T> List<T>.safeLast(): T? = lastOrNull()
