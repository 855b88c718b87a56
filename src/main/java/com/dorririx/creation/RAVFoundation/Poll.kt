package com.dorririx.creation.RAVFoundation

import org.json.JSONObject
import pj.PollConfig

/** The story's poll, shown over [timeRange]. */
class Poll(val pollConfig: PollConfig, override val timeRange: TimeRange) : TimelineClip {

    constructor(json: JSONObject) : this(PollConfig(json.getJSONObject("config")), json.optTimeRange())

    fun toJson(): JSONObject = JSONObject().put("config", pollConfig.toJson()).putTimeRange(timeRange)
}
