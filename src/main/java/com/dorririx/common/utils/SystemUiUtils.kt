package com.dorririx.common.utils

import android.content.Context
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import activity.ActivityResolver

/** Shows or hides the system bars of the screen a view's context belongs to. */
object SystemUiUtils {
    /**
     * Hidden bars come back for a moment on a swipe; [animate] lets them slide in and out as the
     * system animates them, else they are hidden at once by default behaviour.
     */
    fun setSystemUiVisible(context: Context, visible: Boolean, animate: Boolean) {
        val window = ActivityResolver.findActivity(context)?.window ?: return
        val controller = WindowCompat.getInsetsController(window, window.decorView)
        controller.systemBarsBehavior = if (animate) {
            WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        } else {
            WindowInsetsControllerCompat.BEHAVIOR_DEFAULT
        }
        if (visible) {
            controller.show(WindowInsetsCompat.Type.systemBars())
        } else {
            controller.hide(WindowInsetsCompat.Type.systemBars())
        }
    }
}
