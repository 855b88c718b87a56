package com.dorririx.creation.RAVFoundation

import com.dorririx.common.extentions.DeepCopyable
import com.dorririx.creation.fx.model.EffectModel
import org.json.JSONObject

/** A scene effect shown over [timeRange] of the story. */
class SceneEntry(val effectModel: EffectModel, override val timeRange: TimeRange) :
    TimelineClip, DeepCopyable<SceneEntry> {

    constructor(json: JSONObject) : this(EffectModel.fromJson(json.getJSONObject("model")), json.optTimeRange())

    fun toJson(): JSONObject = JSONObject().put("model", effectModel.toJsonObject()).putTimeRange(timeRange)

    override fun deepCopy(): SceneEntry = SceneEntry(effectModel, timeRange.deepCopy())
}
