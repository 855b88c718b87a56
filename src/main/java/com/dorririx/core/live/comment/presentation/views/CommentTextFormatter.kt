/*
 * Builds the styled, tappable name prefix used in combined name-and-comment text, and works out
 * which profile id a profile tap should report.
 */
package com.dorririx.core.live.comment.presentation.views

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.TypefaceSpan
import android.view.View
import app.comment.CommentData2

// Makes the first boldTextLength characters clickable, coloured and extra bold.
fun buildHighlightedText(
    boldTextLength: Int,
    text: String?,
    boldTextColor: Int = Color.WHITE,
    block: () -> Unit
): SpannableStringBuilder {
    val spannableStringBuilder = SpannableStringBuilder(text)
    // A single span instance runs block on tap. updateDrawState does not call super, which removes
    // both the underline and the default link colouring, so the colour comes only from colorSpan.
    val clickableSpan = object : ClickableSpan() {
        override fun onClick(widget: View) {
            block()
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false
        }
    }
    val colorSpan = ForegroundColorSpan(boldTextColor)
    // All three spans cover [0, boldTextLength). For example, a length of 5 on "Bob" makes the
    // first setSpan throw, and the text is returned without any spans.
    try {
        spannableStringBuilder.setSpan(
            clickableSpan,
            0,
            boldTextLength,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        spannableStringBuilder.setSpan(
            colorSpan,
            0,
            boldTextLength,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        spannableStringBuilder.setSpan(
            TypefaceSpan("sora_extrabold"),
            0,
            boldTextLength,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
    } catch (e: Exception) {
    }
    return spannableStringBuilder
}

// Returns the profile id only when the commenter is known not to be anonymous.
fun extractCommentText(data: CommentData2?): String? {
    if(data == null)
        return null
    // If isAnonymous is null, let does not run and the result is null; true also gives null.
    return data.isAnonymous?.let {
        if (!data.isAnonymous!!) data.profileId else null
    }
}
