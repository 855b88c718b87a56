/*
 * Exposes a sequence whose default count walks all of it on every read.
 */
package sequence

interface CountedSequence<T> {
    val count: Int
        get() = sequence().count()

    fun sequence(): Sequence<T>
}
