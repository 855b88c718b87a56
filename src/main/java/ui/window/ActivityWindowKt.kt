/*
 * Sets up a BaseActivity's window in one of two modes. With resize, the keyboard resizes the
 * layout over a transparent background. Without it, the keyboard pans the layout over the splash
 * drawable with a light status bar. Both modes keep the keyboard hidden on entry and lock portrait
 * except on Android O (API 26).
 */
package ui.window

import android.content.pm.ActivityInfo
import android.os.Build
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat
import com.dorririx.common.R
import com.dorririx.core.activities.BaseActivity

fun BaseActivity.applyWindowMode(resize: Boolean) {
    // The orientation is reset first so that it stays unlocked on API 26, where neither branch
    // sets portrait.
    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED

    if(resize) {
        window.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
        )
        window.setBackgroundDrawableResource(R.color.transparent)

        // On API 26 the activity keeps the unspecified orientation, and every other API level is
        // locked to portrait.
        if(Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    } else {
        val iter = Build.VERSION.SDK_INT
        // This assignment replaces any system UI flags already set on the decor view instead of
        // adding the light status bar flag to them.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        window.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN or
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
        )
        window.setBackgroundDrawable(ContextCompat.getDrawable(this, com.dorririx.core.R.drawable.splash_background))

        if(iter != Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }
}
