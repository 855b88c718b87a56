package com.dorririx.core.util

import android.content.Context
import androidx.core.app.NotificationManagerCompat

/**
 * The unread badge on the launcher icon, which launchers draw from the app's notifications.
 */
object BadgeUtils {

    /**
     * Takes down every notification of the app, and with them its badge (on logout, the previous
     * user's notifications must not stay).
     */
    @JvmStatic
    fun clearBadges(context: Context) {
        NotificationManagerCompat.from(context).cancelAll()
    }
}
