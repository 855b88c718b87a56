/*
 * Declares initialization with an Android Context, and event logging with a name and an optional
 * Bundle.
 */
package analytics

import android.content.Context
import android.os.Bundle

interface FirebaseEventLogger {

    fun initialize(context: Context)

    fun logEvent(eventName: String, eventBundle: Bundle?)
}
