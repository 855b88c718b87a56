/*
 * Declares sending broadcasts by event type, clearing state, and queries for the current event,
 * tracking id and activity state.
 */
package app.navigation

import android.app.Activity

interface BroadcastHandler {
    fun clearState()

    fun sendBroadcast(broadcastEventType: String)

    fun getCurrentEventType(): String

    fun getTrackingId(): String?

    fun isActivityActive(activity: Activity): Boolean

}
