package com.dorririx.common.utils

/** Told the soft keyboard's height (0 when it is closed) and the screen's orientation. */
interface KeyboardHeightListener {
    fun onKeyboardHeightChanged(height: Int, orientation: Int)
}
