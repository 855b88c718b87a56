package com.dorririx.creation.RAVFoundation.datatracker

import com.google.gson.Gson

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

    companion object {
        private val instance = DataTracker()

        @JvmStatic
        fun getInstance(): DataTracker = instance
    }
}
