package com.dorririx.creation.RAVFoundation.datatracker

import com.google.gson.Gson
import segments.TimelineSegment

/**
 * A story's record of what went into each take, by segment id and kind (filters, effects, audio,
 * ...); its shared instance reads the tracking JSON the camera is opened with.
 */
class DataTracker {
    private val segments = HashMap<String, HashMap<String, Any>>()
    private val gson = Gson()

    fun put(segmentId: String, kind: String, value: Any) {
        segments.getOrPut(segmentId) { HashMap() }[kind] = value
    }

    fun get(segmentId: String, kind: String): Any? = segments[segmentId]?.get(kind)

    /** Forgets what the take with that segment id applied. */
    fun remove(segmentId: String) {
        segments.remove(segmentId)
    }

    fun <T> fromJson(json: String?, type: Class<T>): T? = gson.fromJson(json, type)

    /** A react's takes, each with the story span it covers and its layout, kept for the story. */
    fun trackSegments(segments: List<TimelineSegment>) = put(STORY, "segments", ArrayList(segments))

    /** The story a react or duet is made against, and the duet it joins. */
    fun trackDuetInfo(storyId: String?, duetId: String?) =
        put(STORY, "duet", mapOf("story_id" to storyId, "duet_id" to duetId))

    companion object {
        /** The key of what belongs to the whole story rather than to one take. */
        private const val STORY = "story"

        private val instance = DataTracker()

        @JvmStatic
        fun getInstance(): DataTracker = instance
    }
}
