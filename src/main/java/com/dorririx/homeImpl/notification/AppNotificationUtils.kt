/*
 * Prepares a custom notification from a LocalNotificationModel. showNotification fills a collapsed
 * and an expanded RemoteViews layout, wires a tap intent to DeepLinkActivity and a dismiss intent
 * to CancelNotificationBroadcastReceiver, and picks a channel. It then hands the builder, both
 * layouts, the image view ids and the image list to NotificationImageTarget, which serves as
 * Glide's bitmap target for the first image.
 */
package com.dorririx.homeImpl.notification

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import com.bumptech.glide.Glide
import com.dorririx.common.utils.SdkVersions
import com.dorririx.core.activities.DeepLinkActivity
import com.dorririx.core.notifications.CancelNotificationBroadcastReceiver
import com.dorririx.core.util.AvUtils
import com.dorririx.homeImpl.R
import com.dorririx.homeImpl.model.LocalNotificationModel
import com.dorririx.lib_common.di.ResourceProviderComponentHolder

object AppNotificationUtils {
    private val resourceProvider by lazy {ResourceProviderComponentHolder.component.getResourceProvider()}

    @JvmStatic
    fun showNotification(context: Context, localNotificationModel: LocalNotificationModel,isGeneratedLocally : Boolean, isDuplicate: Boolean) {
        // The expanded bar layout shows only the title, while the small layout also puts the text
        // into its button view.
        val notificationBar = RemoteViews(context.packageName, R.layout.sticky_notification_bar_view)
        val notificationSmall = RemoteViews(context.packageName, R.layout.sticky_noti_small)
        notificationBar.setTextViewText(R.id.rn_title_text, localNotificationModel.title)
        notificationSmall.setTextViewText(R.id.rn_title_text_small, localNotificationModel.title)
        notificationSmall.setTextViewText(R.id.rn_ac_btn_small, localNotificationModel.text)
        val notifIntent = Intent(context, DeepLinkActivity::class.java)
        notifIntent.action = Intent.ACTION_VIEW
        notifIntent.data = Uri.parse(localNotificationModel.redirectUrl)
        notifIntent.putExtra("deep_link", localNotificationModel.redirectUrl)
        notifIntent.putExtra("type", localNotificationModel.type)
        notifIntent.putExtra("nID", localNotificationModel.notificationId)
        notifIntent.putExtra("androidNotificationId",localNotificationModel.localNotificationId)
        notifIntent.putExtra("isResumeNotification", isGeneratedLocally)

        // FLAG_IMMUTABLE is added only when SdkVersions.isSupported() is true. The activity and
        // broadcast pending intents share these flags; the activity one uses request code 0.
        val flags = if (SdkVersions.isSupported()) {
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
        val pendingIntent: PendingIntent? =
            AvUtils.createActivityPendingIntent(context, 0, notifIntent, flags)

        // The high-importance channel is used only for notifications not generated locally that
        // are either not duplicates or have an id containing resumeNotif. A pushed duplicate with
        // id resumeNotif_7 goes high, the same duplicate with id x1 goes low, and any local one
        // goes low.
        val channelId = if (!isGeneratedLocally &&
            (localNotificationModel.notificationId?.contains("resumeNotif") == true || !isDuplicate)) {
            "importance_high"
        } else {
            "importance_low"
        }

        val cancelNotifIntent = Intent(context, CancelNotificationBroadcastReceiver::class.java)
        cancelNotifIntent.action = "com.dorririx.core.intent.action.NOTIFICATION_CANCEL"
        cancelNotifIntent.putExtra("ntid", localNotificationModel.notificationId)
        // Extras alone do not tell PendingIntents apart, so the id's hash is used as the request
        // code to keep dismiss intents for different ids separate. A null id shares code 0.
        val cancelNotifPendingIntent = AvUtils.createBroadcastPendingIntent(context, localNotificationModel.notificationId?.hashCode() ?: 0, cancelNotifIntent, flags)

        // setAutoCancel removes the notification on tap. The small view is the collapsed content
        // and the bar view is the expanded one.
        val builder = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(com.dorririx.core.R.drawable.dorririx_icon).setContentIntent(pendingIntent).setWhen(localNotificationModel.time).setAutoCancel(true).setCustomContentView(notificationSmall)
            .setDeleteIntent(cancelNotifPendingIntent).setCustomBigContentView(notificationBar)
        val notificationTargets = arrayOf(notificationBar, notificationSmall)
        val imageIds = intArrayOf(R.id.main_image, R.id.image_1, R.id.image_2)

        val notificationImageTarget = NotificationImageTarget(context,
            notificationTargets,
            imageIds,
            builder,
            localNotificationModel.localNotificationId,
            localNotificationModel.images,
            R.id.main_image_small,
            isGeneratedLocally)

        // Only the first image URL is loaded here. A null or empty list falls back to an empty
        // string instead of skipping the load.
        val imgUrl = localNotificationModel.images?.getOrNull(0) ?: ""
        Glide.with(context)
            .asBitmap()
            .load(imgUrl)
            .into(notificationImageTarget)
    }
}
