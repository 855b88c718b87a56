package com.dorririx.creation.util

import android.graphics.Color

/**
 * The representative color an fx item or hashtag carries when the server sends none.
 */
object ColorDefaults {
    const val DEFAULT_COLOR: Int = Color.TRANSPARENT

    @JvmStatic
    fun defaultColor(): Int = DEFAULT_COLOR
}
