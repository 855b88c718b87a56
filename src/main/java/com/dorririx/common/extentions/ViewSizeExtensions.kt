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
