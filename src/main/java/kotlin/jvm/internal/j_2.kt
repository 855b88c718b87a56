/*
 * Reads a LongArray in order from index 0, with b holding the position of the next long.
 */
package kotlin.jvm.internal

import java.util.NoSuchElementException

/**
 * An iterator over a primitive array.
 */
internal class j_2(array: LongArray) : LongIterator() {
    private val a: LongArray = array
    private var b = 0

    override fun hasNext(): Boolean = b < a.size

    override fun nextLong(): Long {
        return try {
            a[b++]
        }
        catch (e: ArrayIndexOutOfBoundsException) {
            // Reverses the increment done before the failed read, so b stays equal to the size and
            // the iterator remains exhausted.
            b--
            throw NoSuchElementException(e.message)
        }
    }
}
