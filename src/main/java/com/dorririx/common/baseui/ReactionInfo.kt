package com.dorririx.common.baseui

import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import androidx.annotation.Keep
import com.dorririx.common.utils.dpToPx

@Keep
data class ReactionInfo constructor(
    val resBitmap: Bitmap?,
    val duration: Long,
    val flowRate: Long
) {
    var origin: Pair<Float, Float>? = null
    var x = 0f
    var y = 0f
    val paint: Paint = Paint()
    private val scrBox: Rect = Rect()
    private val dstBox: RectF = RectF()
    val srcRect: Rect
        get() = scrBox
    val dstRectF: RectF
        get() = dstBox

    // Fully opaque above 0.3; below that the value is rescaled and clamped
    var alpha: Float = 1f
        set(value) {
            field = if (value > 0.3f) 1f else (value/0.3f).coerceAtLeast(0.85f)
            paint.alpha = (255 * value).toInt()
        }
    // Updates the source and destination boxes for the new scale at the current position
    var scale: Float = 1f
        set(value) {
            // Example: 0.5 stores 1, and 0.15 gives 0.5, clamped up to 0.7.
            field = if (value > 0.3f) 1f else (value/0.3f).coerceAtLeast(0.7f)
            scrBox.set(x.toInt(), y.toInt(), x.toInt() + 256.dpToPx, y.toInt() + 256.dpToPx)
            // scale here reads the value just stored, so the destination box is 256dp times the
            // clamped scale.
            dstBox.set(x, y, x + scale * 256.dpToPx, y + scale * 256.dpToPx)
        }
}
