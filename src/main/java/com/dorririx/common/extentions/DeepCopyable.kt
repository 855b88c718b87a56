package com.dorririx.common.extentions

/**
 * A value that can hand out an independent copy of itself.
 */
interface DeepCopyable<T> {
    fun deepCopy(): T
}

/** A new list holding a deep copy of each element, in order. */
fun <T : DeepCopyable<T>> List<T>.deepCopyList(): MutableList<T> = mapTo(ArrayList(size)) { it.deepCopy() }
