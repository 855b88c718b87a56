/*
 * Reads a ShortArray in order from index 0, with b holding the position of the next short.
 */
package kotlin.jvm.internal

import java.util.NoSuchElementException

/**
 * An iterator over a primitive array.
 */
internal class k(array: ShortArray) : ShortIterator() {
    private val a: ShortArray = array
    private var b = 0

    override fun hasNext(): Boolean = b < a.size

    override fun nextShort(): Short {
        return try {
            a[b++]
        }
        catch (e: ArrayIndexOutOfBoundsException) {
            // The increment happened before the read threw; undoing it keeps b at the size so
            // hasNext stays false.
            b--
            throw NoSuchElementException(e.message)
        }
    }
}
