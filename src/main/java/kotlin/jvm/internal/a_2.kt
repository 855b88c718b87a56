/*
 * Walks a BooleanArray from index 0, one element per call, keeping the next index in b.
 */
package kotlin.jvm.internal

import java.util.NoSuchElementException

/**
 * An iterator over a primitive array.
 */
internal class a_2(array: BooleanArray) : BooleanIterator() {
    private val a: BooleanArray = array
    private var b = 0

    override fun hasNext(): Boolean = b < a.size

    override fun nextBoolean(): Boolean {
        return try {
            a[b++]
        }
        catch (e: ArrayIndexOutOfBoundsException) {
            // The postfix increment ran before the failed read, so stepping back keeps b at the
            // array size and hasNext stays false.
            b--
            throw NoSuchElementException(e.message)
        }
    }
}
