package com.dorririx.common.extentions

/**
 * A value that can hand out an independent copy of itself.
 */
interface DeepCopyable<T> {
    fun deepCopy(): T
}
