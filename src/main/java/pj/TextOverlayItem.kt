package pj

import android.graphics.Paint
import com.dorririx.core.models.StickerConfigInterface
import gg.StickerConfigBase
import positioning.FontSpec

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
) : StickerConfigBase() {

    /** The PNG the text was drawn into; null until it is drawn. */
    var path: String? = null

    override fun getType(): StickerConfigInterface.STICKER_TYPE = StickerConfigInterface.STICKER_TYPE.TEXT

    /** Typed on the device, not fetched from the server. */
    override fun getSourceType(): StickerConfigInterface.STICKER_SOURCE_TYPE =
        StickerConfigInterface.STICKER_SOURCE_TYPE.GALLERY

    override fun equals(other: Any?): Boolean =
        other is TextOverlayItem && text == other.text && align == other.align && font == other.font &&
            textColor == other.textColor && backgroundColor == other.backgroundColor

    override fun hashCode(): Int = listOf(text, align, font, textColor, backgroundColor).hashCode()
}
