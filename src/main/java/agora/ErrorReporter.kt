package agora

import android.util.Log

/**
 * Logs the peer messages the invite operations send (started, delivered, failed) and the errors
 * the messaging clients answer with.
 */
object ErrorReporter {
    private const val TAG = "RtmErrorReporter"

    fun onSendStarted(message: String?) {
        Log.d(TAG, "send started: $message")
    }

    fun onSendSucceeded() {
        Log.d(TAG, "send delivered")
    }

    fun onSendFailed() {
        Log.w(TAG, "send failed")
    }

    fun logError(errorString: String?) {
        Log.w(TAG, "error: $errorString")
    }
}
