/*
 * Reads a ByteArray in order from index 0, with b holding the position of the next byte.
 */
package kotlin.jvm.internal

import java.util.NoSuchElementException

/**
 * An iterator over a primitive array.
 */
internal class b_2(array: ByteArray) : ByteIterator() {
    private val a: ByteArray = array
    private var b = 0

    override fun hasNext(): Boolean = b < a.size

    override fun nextByte(): Byte {
        return try {
            a[b++]
        }
        catch (e: ArrayIndexOutOfBoundsException) {
            // b++ already advanced past the end before the read failed; undoing it leaves b equal
            // to the size for later hasNext calls.
            b--
            throw NoSuchElementException(e.message)
        }
    }
}
