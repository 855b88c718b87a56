package com.dorririx.core.util

import android.text.TextPaint
import android.text.style.ClickableSpan

/**
 * A link span drawn in the given colour, underlined or not; subclasses open the url in onClick.
 */
abstract class UrlClickableSpan(
    protected val linkUrl: String?,
    private val color: Int,
    private val underline: Boolean
) : ClickableSpan() {

    override fun updateDrawState(ds: TextPaint) {
        ds.color = color
        ds.isUnderlineText = underline
    }
}
