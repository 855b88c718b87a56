package com.dorririx.creation.RAVFoundation

import com.dorririx.common.extentions.DeepCopyable

/**
 * A span of story time in milliseconds, from [start] to [end]. The full range (-1, -1) stands for
 * the whole story, whatever its length.
 */
data class TimeRange(val start: Long, val end: Long) : DeepCopyable<TimeRange> {

    val duration: Long
        get() = end - start

    fun fromTime(): Long = start

    fun toTime(): Long = end

    fun clipStart(): Long = start

    fun isFull(): Boolean = this == FULL

    /** The full range holds every time; any other holds the times from start up to end. */
    fun contains(timeMs: Long): Boolean = isFull() || (timeMs in start until end)

    /** The part both ranges cover; it is not valid when they do not overlap. */
    fun intersect(other: TimeRange): TimeRange = when {
        isFull() -> other
        other.isFull() -> this
        else -> TimeRange(maxOf(start, other.start), minOf(end, other.end))
    }

    fun isValid(): Boolean = start < end

    override fun deepCopy(): TimeRange = copy()

    companion object {
        private val FULL = TimeRange(-1L, -1L)

        @JvmStatic
        fun full(): TimeRange = FULL

        @JvmStatic
        fun fullRange(): TimeRange = FULL
    }
}
