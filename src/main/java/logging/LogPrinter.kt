package logging

import android.util.Log

/**
 * Prints a debug message to logcat under the caller's tag.
 */
object LogPrinter {
    @JvmStatic
    fun print(tag: String, message: String) {
        Log.d(tag, message)
    }
}
