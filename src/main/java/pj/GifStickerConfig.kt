package pj

import com.dorririx.common.config.StickerPositionConfig
import com.dorririx.core.models.StickerConfigInterface
import com.dorririx.homeImpl.model.StickerMedia
import org.json.JSONObject

/** A GIF sticker from the sticker list, placed on a story; its file is the media's caption. */
class GifStickerConfig(val media: StickerMedia) : StickerPositionConfig() {

    constructor(json: JSONObject) : this(StickerMedia.fromJson(json.getJSONObject("media"))) {
        readPosition(json)
    }

    override fun getType(): StickerConfigInterface.STICKER_TYPE = StickerConfigInterface.STICKER_TYPE.GIF

    override fun getSourceType(): StickerConfigInterface.STICKER_SOURCE_TYPE =
        StickerConfigInterface.STICKER_SOURCE_TYPE.SERVER

    override fun toJson(): JSONObject = putPosition(JSONObject().put("media", media.buildJson()))
}
