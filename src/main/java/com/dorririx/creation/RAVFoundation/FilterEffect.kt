package com.dorririx.creation.RAVFoundation

import com.dorririx.common.extentions.DeepCopyable
import com.dorririx.creation.fx.model.FilterModel
import org.json.JSONObject

/** A colour filter applied over [timeRange] of the story. */
class FilterEffect(val filterModel: FilterModel, override val timeRange: TimeRange) :
    TimelineClip, DeepCopyable<FilterEffect> {

    constructor(json: JSONObject) : this(FilterModel.fromJson(json.getJSONObject("model")), json.optTimeRange())

    fun toJson(): JSONObject = JSONObject().put("model", filterModel.toJson()).putTimeRange(timeRange)

    override fun deepCopy(): FilterEffect = FilterEffect(filterModel, timeRange.deepCopy())
}
