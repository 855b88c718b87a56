/*
 * Copies a collection's elements into an array following the Collection.toArray contracts. a
 * returns a new Object array, and b fills or replaces a caller-given array. Both treat size only
 * as a first guess, growing the array if the iterator yields more elements and trimming it if it
 * yields fewer.
 */
@file:JvmName("q")

package kotlin.jvm.internal

/**
 * Shared empty array, returned for every empty result.
 */
private val a = arrayOf<Any?>()

public fun a(collection: Collection<*>): Array<Any?> {
    val size = collection.size
    if (size == 0) {
        return a
    }

    var index = 0
    var result = arrayOfNulls<Any?>(size)
    val iterator = collection.iterator()
    if (!iterator.hasNext()) {
        return a
    }

    while (iterator.hasNext()) {
        if (index >= result.size) {
            val newSize = when {
                // ushr binds looser than arithmetic, so the new size is (index*3+1)/2, about one
                // and a half times: index 10 gives 15. If overflow leaves that value not above
                // index, the next cases apply.
                index * 3 + 1 ushr 1 > index -> index * 3 + 1 ushr 1
                index < Int.MAX_VALUE - 2 -> Int.MAX_VALUE - 2
                else -> throw OutOfMemoryError()
            }
            result = result.copyOf(newSize)
        }
        result[index++] = iterator.next()
        if (index < result.size && !iterator.hasNext()) {
            return result.copyOf(index)
        }
    }

    return result
}

public fun b(collection: Collection<*>, array: Array<Any?>?): Array<Any?> {
    if (array == null) throw NullPointerException()
    val size = collection.size
    var result: Array<Any?> = array

    // An empty collection returns the given array itself, with null written at index 0 when it has
    // room.
    if (size == 0) {
        if (result.isNotEmpty()) {
            result[0] = null
        }
        return result
    }

    var index = 0
    val iterator = collection.iterator()

    // The given array is too small: allocate one of the same component type
    if (size > array.size && iterator.hasNext()) {
        result = java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>
    }

    while (iterator.hasNext()) {
        if (index >= result.size) {
            val newSize = when {
                index * 3 + 1 ushr 1 > index -> index * 3 + 1 ushr 1
                index < Int.MAX_VALUE - 2 -> Int.MAX_VALUE - 2
                else -> throw OutOfMemoryError()
            }
            result = result.copyOf(newSize)
        }
        result[index++] = iterator.next()
        if (index < result.size && !iterator.hasNext()) {
            // When the caller's array had spare room, a null after the last element marks the end,
            // as toArray(T[]) requires.
            if (result === array) {
                // Can just write null here
                array[index] = null
                return array
            }
            return result.copyOf(index)
        }
    }

    // Only reached with free room when the iterator yielded no elements
    if (index < result.size) {
        result[index] = null
    }

    return result
}
