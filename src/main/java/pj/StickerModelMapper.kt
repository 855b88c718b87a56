package pj

import com.dorririx.common.config.StickerPositionConfig
import com.dorririx.core.models.StickerConfigInterface
import com.dorririx.creation.fx.model.StickerModel
import org.json.JSONObject

/**
 * Turns a placed sticker's config into the sticker model the timeline keeps, and a config back
 * from the JSON StickerEntry writes (its "type" says which config it is).
 */
object StickerModelMapper {

    @JvmStatic
    fun toStickerModel(config: StickerPositionConfig): StickerModel {
        val id = config.id.toString()
        val name = config.type.name.lowercase()
        val thumbnail = when (config) {
            is ImageStickerConfig -> config.media.imageUrl
            is GifStickerConfig -> config.media.imageUrl
            is TextOverlayItem -> config.path
            else -> null
        }.orEmpty()
        return StickerModel(id, name, thumbnail, "NA", name, config)
    }

    @JvmStatic
    fun toConfig(type: String, json: JSONObject): StickerPositionConfig = when (StickerConfigInterface.STICKER_TYPE.valueOf(type)) {
        StickerConfigInterface.STICKER_TYPE.IMAGE -> ImageStickerConfig(json)
        StickerConfigInterface.STICKER_TYPE.GIF -> GifStickerConfig(json)
        StickerConfigInterface.STICKER_TYPE.TEXT -> TextOverlayItem(json)
    }
}
