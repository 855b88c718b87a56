package com.dorririx.common.utils

/** This many dp in pixels (DimensionUtils.dpToPx). */
val Int.dpToPx: Int
    get() = DimensionUtils.dpToPx(this)
