package textrender

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import com.dorririx.common.utils.FragmentUtils
import pj.TextOverlayItem
import kotlin.math.ceil

/**
 * Draws a text sticker into a bitmap for the ffmpeg overlay: its text in its font, colour and
 * alignment on its background colour, wrapped at the width of the frame it goes on.
 */
object TextBitmapRenderer {

    /**
     * [textSize] is in pixels; [width] is the frame's width in pixels (lines wrap there; 0 or less
     * leaves each line whole). The bitmap is as wide as the longest line and as high as the lines.
     */
    @JvmStatic
    fun render(item: TextOverlayItem, textSize: Int, width: Int): Bitmap {
        val paint = TextPaint(Paint.ANTI_ALIAS_FLAG)
        paint.textSize = textSize.toFloat()
        paint.color = item.textColor
        paint.typeface = typefaceOf(item)
        val text = item.text
        val wrapWidth = if (width > 0) width else ceil(Layout.getDesiredWidth(text, paint)).toInt().coerceAtLeast(1)
        val alignment = when (item.align) {
            Paint.Align.CENTER -> Layout.Alignment.ALIGN_CENTER
            Paint.Align.RIGHT -> Layout.Alignment.ALIGN_OPPOSITE
            else -> Layout.Alignment.ALIGN_NORMAL
        }
        val layout = StaticLayout.Builder.obtain(text, 0, text.length, paint, wrapWidth)
            .setAlignment(alignment)
            .build()
        var lineWidth = 1f
        for (line in 0 until layout.lineCount) {
            lineWidth = maxOf(lineWidth, layout.getLineWidth(line))
        }
        val bitmapWidth = minOf(wrapWidth, ceil(lineWidth).toInt())
        val bitmap = Bitmap.createBitmap(bitmapWidth, layout.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(item.backgroundColor)
        // The layout is as wide as the wrap width; the bitmap only as wide as its longest line.
        val shift = when (alignment) {
            Layout.Alignment.ALIGN_CENTER -> (bitmapWidth - wrapWidth) / 2f
            Layout.Alignment.ALIGN_OPPOSITE -> (bitmapWidth - wrapWidth).toFloat()
            else -> 0f
        }
        canvas.translate(shift, 0f)
        layout.draw(canvas)
        return bitmap
    }

    /** The font file from the assets; the default face when the app does not ship it. */
    private fun typefaceOf(item: TextOverlayItem): Typeface =
        try {
            Typeface.createFromAsset(FragmentUtils.appContext.assets, item.font.assetPath)
        } catch (e: RuntimeException) {
            Typeface.DEFAULT
        }
}
