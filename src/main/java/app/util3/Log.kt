/*
 * Provides logging helpers whose tag defaults to the receiver's simple class name. Every one of
 * them writes only when isLoggingEnabled returns true, and that check returns false.
 */
package app.util3

import android.util.Log

fun keyValueString(key: String, value: Any?): String {
    return ""
}

private fun Any.isLoggingEnabled(): Boolean {
    return false
}

private fun Any.classTag(): String = this::class.java.simpleName

fun logDebugArgs(tag: String, vararg args: String){
    return
}

/**
 * The short forms delegate to the Tagged variants, so the default tag comes from the receiver that
 * makes the call.
 */
fun Any.logDebug(message: String?) = logDebugTagged(message)

fun Any.logDebugTagged(message: String?, tag: String = classTag()) {
    if(isLoggingEnabled()) {
        // A null message is skipped here rather than passed to Log.d.
        if (message != null) {
            Log.d(tag, message)
        }
    }
}

fun Any.logError(message: String) = logErrorTagged(message)

fun Any.logErrorTagged(message: String, tag: String = classTag()) {
    if(isLoggingEnabled()) {
        Log.e(tag, message)
    }
}

fun Any.logErrorWithThrowable(message: String, throwable: Throwable?) = logErrorTaggedWithThrowable(message, throwable)

fun Any.logErrorTaggedWithThrowable(
    message: String,
    tr: Throwable?,
    tag: String = classTag()
) {
    if(isLoggingEnabled()) {
        Log.e(tag, message, tr)
    }
}

fun Any.logInfo(message: String) = logInfoTagged(message)

fun Any.logInfoTagged(message: String, tag: String = classTag()) {
    if(isLoggingEnabled()) {
        Log.i(tag, message)
    }
}

fun Any.logWarnTaggedWithThrowable(message: String, tr: Throwable?, tag: String = classTag()) {
    if(isLoggingEnabled()) {
        Log.w(tag, message, tr)
    }
}
