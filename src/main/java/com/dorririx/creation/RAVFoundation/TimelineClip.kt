package com.dorririx.creation.RAVFoundation

/**
 * Anything placed on a story's timeline for a span of story time: effects, scenes, filters,
 * transitions, tunes and stickers. Clipping the timeline keeps the ones overlapping the clip.
 */
interface TimelineClip {
    val timeRange: TimeRange
}
