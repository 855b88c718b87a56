package com.dorririx.common.extentions

import android.view.View
import android.view.ViewGroup

/**
 * Makes the view a square of [size] pixels, keeping the kind of layout params it already has.
 */
fun View.setSize(size: Int) {
    val params = layoutParams ?: ViewGroup.LayoutParams(size, size)
    params.width = size
    params.height = size
    layoutParams = params
}

/** Sets the view's height to [height] pixels, keeping its width and the kind of layout params. */
fun View.setViewHeight(height: Int) {
    val params = layoutParams ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
    params.height = height
    layoutParams = params
}
