/*
 * Keeps a duet timeline's ranges and media items in a DuetMediaTimelineData and mirrors every
 * range change into a RangeList, which decides which ranges are visible. Segments and visible
 * ranges are read from the RangeList, while items come straight from the data object. Each
 * mutating method must update both stores to keep them in step.
 */
package com.dorririx.creation.duet

import com.dorririx.creation.models.MediaItem
import com.dorririx.creation.util.RangeTrackBase

import segment.MediaSegment
import com.dorririx.creation.RAVFoundation.TimeRange

class MultiMediaOverlappingTimeline(private val duetMediaTimelineData: DuetMediaTimelineData) {

    class RangeList : RangeTrackBase<DuetRange>(false) {
        /**
         * Gives RangeTrackBase a DuetRange for the requested offsets that keeps the source range's
         * id and type.
         */
        override fun createRange(range: DuetRange, startOffset: Float, endOffset: Float): DuetRange {
            return DuetRange(startOffset, endOffset, range.id, range.type)
        }
    }

    private val rangeList = RangeList()

    init {
        // Seeds the track with ranges already held in the data object.
        rangeList.setRanges(duetMediaTimelineData.ranges)
    }

    fun addRange(duetRange: DuetRange) {
        duetMediaTimelineData.ranges.add(duetRange)
        rangeList.addRange(duetRange)
    }

    fun addItem(item: MediaItem) {
        duetMediaTimelineData.items.add(item)
    }

    fun clear() {
        rangeList.clearRanges()
        duetMediaTimelineData.items.clear()
        duetMediaTimelineData.ranges.clear()
    }

    fun getSegments(): ArrayList<MediaSegment> {
        val segments = arrayListOf<MediaSegment>()

        for (range in rangeList.visibleRanges()) {
            // Types 0 to 3 map to segment type 0 and every other value maps to 1.
            val type = if (range.type < 4) {
                0
            } else {
                1
            }
            // Float bounds are truncated: a range from 1.9 to 4.2 becomes TimeRange(1, 4).
            val segment = MediaSegment(range.id, TimeRange(range.start.toLong(), range.end.toLong()), type)
            segments.add(segment)
        }

        return segments
    }

    fun getItems() : ArrayList<MediaItem> {
        // Returns the stored list itself, so a caller's changes alter the timeline data.
        return duetMediaTimelineData.items
    }

    fun getRanges() : List<DuetRange> {
        return rangeList.visibleRanges()
    }

    fun getRangesById() : Map<String, DuetRange> {
        // Duplicate ids keep the last range, since toMap overwrites earlier keys.
        return rangeList.allRanges().map{it.id to it }.toMap()
    }

    fun removeElement(itemId: String) {
        duetMediaTimelineData.ranges.removeAll{ it.id == itemId }
        rangeList.allRanges().removeAll{ it.id == itemId }
        duetMediaTimelineData.items.removeAll { it.id == itemId }
    }

    /**
     * An empty ranges list makes last() throw before anything changes. An empty items list throws
     * only after a range was already removed.
     */
    fun removeLast() {
        duetMediaTimelineData.ranges.remove(duetMediaTimelineData.ranges.last())
        rangeList.removeLastRange()
        duetMediaTimelineData.items.removeAt(duetMediaTimelineData.items.size - 1)
    }
}
