// Stand-in for the MoEngage SDK's logger (com.moengage:moe-android-sdk), which Maven Central does not serve.
package com.moengage.core.internal.logger

import android.util.Log

/** Log levels: 1 error, 2 warning, 3 info (the default). */
object AnalyticsSink {
    private const val TAG = "MoEngage"

    fun log(level: Int = 3, throwable: Throwable? = null, message: () -> String) {
        when (level) {
            1 -> Log.e(TAG, message(), throwable)
            2 -> Log.w(TAG, message(), throwable)
            else -> Log.i(TAG, message(), throwable)
        }
    }
}
