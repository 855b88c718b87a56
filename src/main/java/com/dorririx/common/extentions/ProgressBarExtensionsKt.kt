package com.dorririx.common.extentions

import android.content.res.ColorStateList
import android.widget.ProgressBar
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.dorririx.common.utils.FragmentUtils

/**
 * Sets the tint for the indeterminate progress bar animation.
 */
fun ProgressBar.setIndeterminateTint(@ColorRes color: Int) {
    // Colors are resolved with the application context rather than the view's context, so theme
    // overrides from the screen are not applied.
    this.indeterminateTintList =
        ColorStateList.valueOf(ContextCompat.getColor(FragmentUtils.appContext, color))
}

/**
 * Sets the background tint for the progress bar track.
 */
fun ProgressBar.setProgressBackgroundTint(@ColorRes color: Int) {
    this.progressBackgroundTintList =
        ColorStateList.valueOf(ContextCompat.getColor(FragmentUtils.appContext, color))
}

/**
 * Tints the filled progress part, while the background tint above covers the track.
 */
fun ProgressBar.setProgressTint(@ColorRes color: Int) {
    this.progressTintList =
        ColorStateList.valueOf(ContextCompat.getColor(FragmentUtils.appContext, color))
}
