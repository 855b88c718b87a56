package com.dorririx.common.utils

import android.view.View
import android.view.Window
import android.view.WindowManager

/** Puts a screen's window in or out of full screen and lays the given view out again. */
object FullScreenUtils {
    fun setFullScreenFlags(fullScreen: Boolean, window: Window?, parentView: View?) {
        if (fullScreen) {
            window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
        parentView?.requestLayout()
    }
}
