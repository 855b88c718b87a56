package action

import android.content.Intent
import androidx.core.app.NotificationCompat
import dg.Payload

/**
 * Groups a payload with its builder, click intent and notification id.
 */
class NotificationDisplay(
    val payload: Payload,
    val notificationBuilder: NotificationCompat.Builder,
    private val clickIntent: Intent,
    val notificationId: Int
)
