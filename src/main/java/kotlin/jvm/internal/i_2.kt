/*
 * Factory functions that return an iterator for each primitive array type, one function per
 * element type. Of the shown classes, a, b, c, g and h each build a fresh index-based iterator
 * starting at index 0.
 */
@file:JvmName("i_2")

package kotlin.jvm.internal

public fun a(array: BooleanArray): BooleanIterator {
    return a_2(array)
}

public fun b(array: ByteArray): ByteIterator {
    return b_2(array)
}

public fun c(array: CharArray): CharIterator {
    return c_2(array)
}

public fun d(array: DoubleArray): DoubleIterator {
    return d_2(array)
}

public fun e(array: FloatArray): FloatIterator {
    return e_2(array)
}

public fun f(array: IntArray): IntIterator {
    return f_2(array)
}

public fun g(array: LongArray): LongIterator {
    return j_2(array)
}

public fun h(array: ShortArray): ShortIterator {
    return k(array)
}
