package com.dorririx.buzz_ui_impl.ui.widget.headers

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import com.dorririx.buzz_ui_api.data.BuzzUIParams

/**
 * Fills the drawing area with the resolved background colour on each draw pass.
 * [bgColor] holds a packed [Color] value.
 */
internal class FeedHeaderBackgroundDraw(
    private val buzzUIParams: BuzzUIParams?,
    private val bgColor: Long,
) : (DrawScope) -> Unit {

    override fun invoke(drawScope: DrawScope) {
        // A null params object or a null backgroundColour falls back to bgColor. The packed ULong
        // goes through Long here, and toULong restores the same bits.
        val colour = buzzUIParams?.backgroundColour?.let {
            val color = Color(it.toInt())
            color.value.toLong()
        } ?: bgColor

        drawScope.drawRect(color = Color(colour.toULong()))
    }
}
