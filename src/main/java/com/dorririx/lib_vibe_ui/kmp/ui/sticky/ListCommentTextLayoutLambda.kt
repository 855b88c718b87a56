package com.dorririx.lib_vibe_ui.kmp.ui.sticky

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit

class ListCommentTextLayoutLambda(
    private val lineCount: MutableState<Int>,
    private val style: StickyTabStyle,
    private val isGifSelected: Boolean,
    private val shrunkFontSize: MutableState<TextUnit>,
    private val imageHeight: MutableState<Dp>,
    private val readyToDraw: MutableState<Boolean>,
) : Function1<TextLayoutResult, Unit> {
    override fun invoke(textLayoutResult: TextLayoutResult) {
        // While the text overflows its height, lineCount is adjusted and the font may shrink. Otherwise, or once
        // the font can shrink no further, the layout is accepted and drawing is allowed.
        if (textLayoutResult.didOverflowHeight) {
            lineCount.value = style.getMaxLines(lineCount.value, isGifSelected)
            val it = style.getTextSize(lineCount.value, isGifSelected)
            // Only a smaller size is applied, so the font never grows back. The image height is
            // updated in step with it.
            if (shrunkFontSize.value > it) {
                shrunkFontSize.value = it
                imageHeight.value = style.getTextBoxHeight(lineCount.value)
            } else {
                readyToDraw.value = true
            }
        } else {
            readyToDraw.value = true
        }
    }
}
