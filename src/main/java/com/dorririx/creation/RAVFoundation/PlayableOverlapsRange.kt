/*
 * Predicate testing whether a playable's mapped time range overlaps a given range.
 */
package com.dorririx.creation.RAVFoundation

internal class PlayableOverlapsRange(private val timeRange: TimeRange) : (Playable) -> Boolean {
	override fun invoke(it: Playable): Boolean {
		// A null timeMapping makes the !! throw NullPointerException.
		return it.timeMapping?.toTimeRange()!!.intersect(timeRange).isValid()
	}
}
