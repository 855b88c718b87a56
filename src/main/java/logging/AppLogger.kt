package logging

import android.util.Log

/**
 * The app's plain logger: each message goes to logcat under one tag.
 */
object AppLogger {
    private const val TAG = "AppLogger"

    @JvmStatic
    fun log(message: String) {
        Log.d(TAG, message)
    }
}
