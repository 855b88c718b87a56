package com.dorririx.creation.RAVFoundation

import com.dorririx.common.extentions.DeepCopyable

/**
 * Where a clip comes from in its media ([sourceRange]) and where it plays in the story
 * ([targetRange]). Unequal lengths mean the clip plays faster or slower.
 */
data class ClipRange(val source: TimeRange, val target: TimeRange) : DeepCopyable<ClipRange> {

    val sourceRange: TimeRange
        get() = source

    val targetRange: TimeRange
        get() = target

    fun sourceRange(): TimeRange = source

    fun destinationRange(): TimeRange = target

    /** The story time the clip takes up. */
    fun toTimeRange(): TimeRange = target

    /** Media time played per unit of story time; 1 when the target is empty. */
    fun speed(): Float = if (target.duration == 0L) 1f else source.duration.toFloat() / target.duration

    override fun deepCopy(): ClipRange = ClipRange(source.deepCopy(), target.deepCopy())
}
