/*
 * Keeps an ordered list of distinct pointer id values in a growable LongArray, where size counts
 * the live leading slots. add appends unseen values through setAt, remove shifts later entries
 * left, and clear only resets size. getPointerId wraps a stored value as a Compose PointerId.
 */
package app.pointer

import androidx.compose.ui.input.pointer.PointerId

/**
 * List of pointer ids.
 */
internal class PointerIdList {
    var size = 0
        private set

    /**
     * Starts with room for two ids, and setAt grows it when needed.
     */
    private var pointerIds = LongArray(2)

    fun add(value: Long): Boolean {
        if (!contains(value)) {
            setAt(size, value)
            return true
        }
        return false
    }

    fun addPointerId(pointerId: Long) = add(pointerId)

    fun clear() {
        size = 0
    }

    operator fun contains(pointerIdValue: Long): Boolean {
        for (i in 0 until size) {
            if (pointerIds[i] == pointerIdValue) {
                return true
            }
        }
        return false
    }

    fun getPointerId(index: Int): PointerId {
        // Callers must pass an index below size, because slots past it keep stale values left by
        // an earlier removal or clear.
        return PointerId(pointerIds[index])
    }

    fun isEmpty(): Boolean {
        return size == 0
    }

    fun remove(pointerIdValue: Long): Boolean {
        for (i in 0 until size) {
            if (pointerIdValue == getPointerId(i).value) {
                removeAt(i)
                return true
            }
        }
        return false
    }

    fun removePointerId(pointerId: Long) = remove(pointerId)

    fun removeAt(index: Int): Boolean {
        if (index < size) {
            val pointerCount = size - 1
            // Each later id moves down one slot. For example, removing index 0 from [5,7,9] gives
            // [7,9] with size 2.
            for (i in index until pointerCount) {
                pointerIds[i] = pointerIds[i + 1]
            }
            size--
            return true
        }
        return false
    }

    fun setAt(index: Int, value: Long) {
        if (index >= pointerIds.size) {
            // The array grows to twice its length, or to index+1 if that is larger. Writing index
            // 2 into 2 slots yields 4 slots.
            pointerIds = pointerIds.copyOf(maxOf(index + 1, pointerIds.size * 2))
        }
        pointerIds[index] = value
        // An index past size makes size index+1, so any skipped slots count as live.
        if (index >= size) {
            size = index + 1
        }
    }
}
