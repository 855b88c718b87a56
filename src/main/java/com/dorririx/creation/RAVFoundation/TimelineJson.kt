package com.dorririx.creation.RAVFoundation

import org.json.JSONObject

/** A timeline entry's span as its JSON keeps it ("start", "end"); a missing span is the full range. */
internal fun JSONObject?.optTimeRange(): TimeRange =
    if (this == null || !has("start")) TimeRange.full() else TimeRange(optLong("start", -1L), optLong("end", -1L))

internal fun JSONObject.putTimeRange(timeRange: TimeRange): JSONObject =
    put("start", timeRange.start).put("end", timeRange.end)
