package com.dorririx.common.utils

import android.app.Activity
import android.content.Context
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

/** The system bars of the activity a screen runs in. */
object UiUtils {

    /**
     * Shows or hides the status and navigation bars, with dark icons on the status bar when
     * [lightStatusBar]; a context that is no activity is left alone.
     */
    fun updateSystemUi(context: Context?, showSystemUi: Boolean, lightStatusBar: Boolean) {
        val window = (context as? Activity)?.window ?: return
        val controller = WindowCompat.getInsetsController(window, window.decorView)
        if (showSystemUi) {
            controller.show(WindowInsetsCompat.Type.systemBars())
        } else {
            controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            controller.hide(WindowInsetsCompat.Type.systemBars())
        }
        controller.isAppearanceLightStatusBars = lightStatusBar
    }

    /**
     * Whether a story upload runs (the creation module's upload pipeline keeps it); the creation
     * screen refuses a new post meanwhile.
     */
    @JvmStatic
    @Volatile
    var isUploadInProgress = false
}
