/*
 * True when a clip's time range has a valid intersection with the given range.
 */
package com.dorririx.creation.RAVFoundation

internal class TimelineClipOverlapsRange(private val timeRange: TimeRange) : (TimelineClip) -> Boolean {
	override fun invoke(it: TimelineClip): Boolean {
		return it.timeRange.intersect(timeRange).isValid()
	}
}
