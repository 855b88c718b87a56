package com.dorririx.creation.features.shortTunes

import com.dorririx.common.extentions.DeepCopyable
import com.dorririx.creation.RAVFoundation.TimeRange
import com.dorririx.creation.RAVFoundation.TimelineClip
import org.json.JSONObject

/** A short tune played over [timeRange] of the story; its audio carries the tune's id. */
class RavShortTune(val tune: ShortTuneModel, override val timeRange: TimeRange) :
    TimelineClip, DeepCopyable<RavShortTune> {

    constructor(json: JSONObject) : this(
        ShortTuneModel.fromJson(json.getJSONObject("model")),
        TimeRange(json.optLong("start", -1L), json.optLong("end", -1L))
    )

    val tuneId: String
        get() = tune.id

    fun toJson(): JSONObject =
        JSONObject().put("model", tune.toJson()).put("start", timeRange.start).put("end", timeRange.end)

    override fun deepCopy(): RavShortTune = RavShortTune(tune.copy(meta = tune.meta.duplicate()), timeRange.deepCopy())
}
