package moengage

import android.content.Context

/**
 * The engagement SDK's event tracker.
 */
interface MoEngageManager {
    fun trackEvent(applicationContext: Context, eventName: String, properties: Map<String, *>?)
}
