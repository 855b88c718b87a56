package com.dorririx.common.extentions

import android.graphics.Typeface
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.dorririx.common.utils.FragmentUtils

/**
 * Sets the text or hides the view if the text is null or blank.
 */
fun TextView.setTextOrHide(text: String?) {
    // Whitespace-only text counts as blank and hides the view too.
    if (text.isNullOrBlank()) {
        this.gone()
    } else {
        this.text = text
        this.visible()
    }
}

/**
 * Sets the text color based on the given color resource id.
 */
fun TextView.setTextColorRes(@ColorRes colorRes: Int) {
    setTextColor(ContextCompat.getColor(FragmentUtils.appContext, colorRes))
}

fun TextView.underline() {
    val spannedText = SpannableString(this.text)
    // The span covers only the text present now. Text set later is not underlined.
    spannedText.setSpan(UnderlineSpan(), 0, spannedText.length, 0)
    this.text = spannedText
}

/** Sets the medium weight of the system's sans-serif font. */
fun TextView.setMediumTypeface() {
    typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
}

/** Empties the view's text. */
fun TextView.clearText() {
    text = ""
}
