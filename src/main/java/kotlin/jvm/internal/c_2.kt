/*
 * Reads a CharArray in order from index 0, with b holding the position of the next char.
 */
package kotlin.jvm.internal

import java.util.NoSuchElementException

/**
 * An iterator over a primitive array.
 */
internal class c_2(array: CharArray) : CharIterator() {
    private val a: CharArray = array
    private var b = 0

    override fun hasNext(): Boolean = b < a.size

    override fun nextChar(): Char {
        return try {
            a[b++]
        }
        catch (e: ArrayIndexOutOfBoundsException) {
            // Undoes the increment that ran before the out-of-range read, so b stays at the size
            // and the iterator remains exhausted.
            b--
            throw NoSuchElementException(e.message)
        }
    }
}
