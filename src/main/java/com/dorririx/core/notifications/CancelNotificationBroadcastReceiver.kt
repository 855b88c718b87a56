/*
 * Reacts to one custom broadcast action by reporting a dismissed notification to analytics and
 * then checking whether any notifications remain shown. onReceive defers completion with goAsync
 * and runs both steps in order in a coroutine on the main dispatcher. Each step switches to the IO
 * dispatcher internally. The pending result is finished only after both steps return.
 */
package com.dorririx.core.notifications

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.analytics4.AnalyticsTracker
import app.util3.logDebug
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import androidx.collection.ArrayMap

class CancelNotificationBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {

        // Any other action, or a null intent, returns before goAsync is called, so no pending
        // result is left open.
        if (intent?.action != ACTION_NOTIFICATION_CANCEL) return
        logDebug("onReceive")

        // goAsync keeps the broadcast active after onReceive returns, so finish must be reached at
        // the end of the coroutine to release it.
        val pendingResult: PendingResult = goAsync()

        val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

        scope.launch {
            onNotificationCancel(intent)
            checkIfAllNotificationsAreCancelled(context)
            pendingResult.finish()
        }
    }

    private suspend fun checkIfAllNotificationsAreCancelled(context: Context) {
        withContext(Dispatchers.IO) {
            // Check if ALL notifications are dismissed :

            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
            var areAllNoticationDismissed = false
            try {
                // A null manager or a null list yields false. Any exception is swallowed, so the
                // coroutine still reaches finish.
                areAllNoticationDismissed = notificationManager?.activeNotifications?.isEmpty() == true
                if (areAllNoticationDismissed) {
                    this@CancelNotificationBroadcastReceiver.logDebug("onAllNotificationsCancel")
                }
            } catch (ignored: Exception) { }
        }
    }

    private suspend fun onNotificationCancel(intent: Intent) {
        // Extract Notification Id :
        withContext(Dispatchers.IO) {
            // The id must be a String extra under the "ntid" key; a missing, empty or
            // whitespace-only id sends no analytics event.
            val nid = intent.extras?.getString(EXTRA_NOTIFICATION_ID)

            if (!nid.isNullOrBlank()) {
                this@CancelNotificationBroadcastReceiver.logDebug("onNotificationCancel $nid")
                val properties = ArrayMap<String, String>().apply {
                    put("notificationId", nid)
                }
                AnalyticsTracker.logMapEvent("notif_cancel", properties)
            }
        }
    }

    companion object {
        private const val ACTION_NOTIFICATION_CANCEL = "com.dorririx.core.intent.action.NOTIFICATION_CANCEL"
        private const val EXTRA_NOTIFICATION_ID = "ntid"
    }
}
