package com.dorririx.creation.RAVFoundation

import com.dorririx.common.extentions.DeepCopyable
import com.dorririx.creation.fx.model.StickerModel
import org.json.JSONObject
import pj.StickerModelMapper

/** A sticker placed on the story, shown over [timeRange] (the full range: all along). */
class StickerEntry(var stickerModel: StickerModel, override val timeRange: TimeRange) :
    TimelineClip, DeepCopyable<StickerEntry> {

    constructor(json: JSONObject) : this(
        StickerModelMapper.toStickerModel(StickerModelMapper.toConfig(json.getString("type"), json.getJSONObject("config"))),
        json.optTimeRange()
    )

    fun toJson(): JSONObject {
        val config = stickerModel.stickerPositionConfig
        return JSONObject().put("type", config.type.name).put("config", config.toJson()).putTimeRange(timeRange)
    }

    override fun deepCopy(): StickerEntry = StickerEntry(toJson())
}
