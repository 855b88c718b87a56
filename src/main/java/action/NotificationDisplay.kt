/*
 * Bundles a notification payload with its builder, click intent and notification id; the click
 * intent is private, so outside code cannot read it.
 */
package action

import android.content.Intent
import androidx.core.app.NotificationCompat

class NotificationDisplay(
    val payload: NotificationPayload,
    val notificationBuilder: NotificationCompat.Builder,
    private val clickIntent: Intent,
    val notificationId: Int
)
