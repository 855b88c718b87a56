package com.dorririx.creation.RAVFoundation

import com.dorririx.common.extentions.DeepCopyable
import com.dorririx.creation.fx.model.TransitionModel
import org.json.JSONObject

/** A transition played over [timeRange] of the story. */
class Transition(val transitionModel: TransitionModel, override val timeRange: TimeRange) :
    TimelineClip, DeepCopyable<Transition> {

    constructor(json: JSONObject) : this(TransitionModel.fromJsonObject(json.getJSONObject("model")), json.optTimeRange())

    fun toJson(): JSONObject = JSONObject().put("model", transitionModel.toJsonObject()).putTimeRange(timeRange)

    override fun deepCopy(): Transition = Transition(transitionModel, timeRange.deepCopy())
}
