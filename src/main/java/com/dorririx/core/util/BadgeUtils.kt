package com.dorririx.core.util

import android.content.Context
import android.content.Intent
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

    /**
     * Sets the count that launchers keeping their own (told by the badge count broadcast) show on
     * the icon back to zero; the app's notifications stay.
     */
    @JvmStatic
    fun resetBadge(context: Context) {
        val launcher = context.packageManager.getLaunchIntentForPackage(context.packageName)?.component ?: return
        context.sendBroadcast(
            Intent("android.intent.action.BADGE_COUNT_UPDATE")
                .putExtra("badge_count", 0)
                .putExtra("badge_count_package_name", context.packageName)
                .putExtra("badge_count_class_name", launcher.className)
        )
    }
}
