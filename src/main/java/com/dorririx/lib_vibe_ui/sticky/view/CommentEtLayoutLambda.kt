/*
 * Runs after each text layout of the comment field. It asks fontSize for a target size and stores
 * n() of the layout in lineCount. shrunkFontSize then moves only in the direction of the length
 * change, and onLineCountChange is told whether it shrank (true) or grew (false).
 */
package com.dorririx.lib_vibe_ui.sticky.view

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.unit.TextUnit

private class CommentEtLayoutLambda(
    private val etText: String,
    private val prevValueLength: MutableState<Int>,
    private val isGifSelected: Boolean,
    private val lineCount: MutableState<Int>,
    private val shrunkFontSize: MutableState<TextUnit>,
    private val onLineCountChange: (lineCount: Int, increase: Boolean) -> Unit
) : Function1<TextLayoutResult, Unit> {

    override fun invoke(textLayoutResult: TextLayoutResult) {
        // n() is the same value stored in lineCount on the next line.
        val fontSize = fontSize(etText, prevValueLength, textLayoutResult.n(), isGifSelected)
        lineCount.value = textLayoutResult.n()

        // The font only shrinks while the text grows and only grows back while the text gets shorter.
        if (etText.length > prevValueLength.value) {
            val prevSize = shrunkFontSize.value
            // For example, when the text grows from 40 to 41 characters and fontSize returns less
            // than the stored size, the size shrinks and prevValueLength becomes 41. Otherwise
            // prevValueLength stays 40, so later edits are still compared against 40.
            if (prevSize > fontSize) {
                shrunkFontSize.value = fontSize
                onLineCountChange(textLayoutResult.n(), true)
                prevValueLength.value = etText.length
            }
        } else if (etText.length < prevValueLength.value) {
            val prevSize = shrunkFontSize.value
            if (prevSize < fontSize) {
                shrunkFontSize.value = fontSize
                onLineCountChange(textLayoutResult.n(), false)
                prevValueLength.value = etText.length
            }
        }
    }
}
