/*
 * Iterates an object array from index 0 without supporting removal; b holds the next position.
 */
package kotlin.jvm.internal

import java.util.NoSuchElementException

/**
 * A read-only iterator over an object array.
 */
internal class g_2<T>(array: Array<T>) : Iterator<T> {
    private val a: Array<T> = array
    private var b = 0

    override fun hasNext(): Boolean = b < a.size

    override fun next(): T {
        return try {
            a[b++]
        }
        catch (e: ArrayIndexOutOfBoundsException) {
            // The index was bumped before the failed read; stepping it back keeps b at the size,
            // so hasNext keeps returning false.
            b--
            throw NoSuchElementException(e.message)
        }
    }
}
