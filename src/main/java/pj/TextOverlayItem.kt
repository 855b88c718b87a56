package pj

import android.graphics.Paint
import com.dorririx.core.models.StickerConfigInterface
import com.dorririx.common.config.StickerPositionConfig
import org.json.JSONObject
import positioning.FontSpec
import com.dorririx.homeImpl.model.StickerMedia
import java.util.UUID

/**
 * A text sticker on a story: the text, its alignment, font and colours (ARGB; the background is
 * drawn behind the text), and once drawn the path of its PNG. Items that draw the same (text,
 * alignment, font, colours) are equal, so the drawn overlays are cached by item.
 */
class TextOverlayItem(
    var text: String,
    var align: Paint.Align,
    var font: FontSpec,
    var textColor: Int,
    var backgroundColor: Int,
) : StickerPositionConfig() {

    /** The item toJson wrote. */
    constructor(json: JSONObject) : this(
        json.optString("text"),
        Paint.Align.valueOf(json.optString("align", Paint.Align.LEFT.name)),
        FontSpec(json.optString("font"), json.optString("font_path")),
        json.optInt("color"),
        json.optInt("bg_color"),
    ) {
        readPosition(json)
        path = json.optString("path", null)
    }


    /** The PNG the text was drawn into; null until it is drawn. */
    var path: String? = null

    /** The sticker holder's handle for this item's view: a text media (type 21) of its own. */
    val media: StickerMedia by lazy { StickerMedia(UUID.randomUUID().toString(), 21, text) }

    override fun getType(): StickerConfigInterface.STICKER_TYPE = StickerConfigInterface.STICKER_TYPE.TEXT

    /** Typed on the device, not fetched from the server. */
    override fun getSourceType(): StickerConfigInterface.STICKER_SOURCE_TYPE =
        StickerConfigInterface.STICKER_SOURCE_TYPE.GALLERY

    override fun equals(other: Any?): Boolean =
        other is TextOverlayItem && text == other.text && align == other.align && font == other.font &&
            textColor == other.textColor && backgroundColor == other.backgroundColor

    override fun toJson(): JSONObject = putPosition(
        JSONObject().put("text", text).put("align", align.name).put("font", font.name).put("font_path", font.assetPath)
            .put("color", textColor).put("bg_color", backgroundColor).put("path", path)
    )

    /** A separate item with the same text, look, placement and drawn path. */
    fun deepCopy(): TextOverlayItem = TextOverlayItem(toJson())

    override fun hashCode(): Int = listOf(text, align, font, textColor, backgroundColor).hashCode()
}
