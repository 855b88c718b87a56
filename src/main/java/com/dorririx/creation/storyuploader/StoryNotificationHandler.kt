/*
 * Shows and updates the system notification for a story upload, from an ongoing posting notice
 * with a progress bar and thumbnail to a final success or failure notice. buildPostingNotification
 * must run first, because it stores the builder that updateBitmap and updateProgress later change
 * and re-post; until then those calls post nothing. Thumbnails passed to updateBitmap are cached
 * by story id so the status notification can reuse them as its large icon. reset cancels the
 * notification and drops the manager, builder and cache, after which isActive is false and the
 * posting methods do nothing.
 */
package com.dorririx.creation.storyuploader

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.collection.ArrayMap
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.dorririx.common.R
import com.dorririx.core.activities.DeepLinkActivity
import com.dorririx.core.util.AvUtils
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import com.dorririx.reporting_impl.di.ReportingComponentHolder
import reporting.CrashReportingManager
import resource.ResourceProvider

class StoryNotificationHandler(context: Context) {
    private var notificationManager: NotificationManagerCompat? = null
    private var notificationBuilder: NotificationCompat.Builder? = null
    /**
     * Keyed by story id; filled by buildBitmapNotification, read by buildStatusNotification and
     * cleared only in reset.
     */
    private var bitmapCache: ArrayMap<String, Bitmap> = ArrayMap()

    init {
        notificationManager = NotificationManagerCompat.from(context)
    }

    private val resourceProvider: ResourceProvider by lazy {
        ResourceProviderComponentHolder.get().resourceProvider()
    }

    private val crashReportingManager: CrashReportingManager by lazy {
        ReportingComponentHolder.component.crashReportingManager()
    }

    fun buildPostingNotification(context: Context): Notification {
        val intent = createStoryPostingIntent(context)
        // The builder is kept so later progress and thumbnail updates reuse this title, icon, tap
        // action and ongoing flag.
        val builder = NotificationCompat.Builder(context, "default_channel")
        notificationBuilder = builder
        // Ongoing stops the user from swiping it away during the upload, and only-alert-once keeps
        // each re-post from alerting again.
        return builder.setContentTitle(resourceProvider.getString(R.string.posting))
            .setSmallIcon(com.dorririx.core.R.drawable.dorririx_icon)
            .setContentIntent(intent)
            .setTicker(resourceProvider.getString(R.string.posting))
            .setPriority(Notification.PRIORITY_DEFAULT)
            .setOnlyAlertOnce(true)
            .setOngoing(true).build()
    }

    private fun createStoryPostingIntent(context: Context): PendingIntent? {
        val deepLinkUrl = "www.stories.example/storyPosting"
        val intent = Intent(context, DeepLinkActivity::class.java)
        intent.action = Intent.ACTION_VIEW
        intent.data = Uri.parse(deepLinkUrl)
        intent.putExtra("deep_link", deepLinkUrl)
        return AvUtils.getActivityPendingIntent(
            context,
            0,
            intent,
            PendingIntent.FLAG_IMMUTABLE
        )
    }


    fun updateBitmap(notificationId: Int, storyId: String, bitmap: Bitmap) {
        if (notificationManager != null) {
            val notification = buildBitmapNotification(storyId, bitmap)
            if (notification != null) {
                notificationManager?.notify(notificationId, notification)
            }
        }
    }


    private fun buildBitmapNotification(storyId: String, bitmap: Bitmap): Notification? {
        if (notificationBuilder != null) {
            bitmapCache.put(storyId, bitmap)
            // This changes the shared builder, so the thumbnail also stays on every later progress
            // update.
            return notificationBuilder?.setLargeIcon(bitmap)?.build()
        }
        return null
    }

    fun updateProgress(notificationId: Int, progress: Int) {
        try {
            if (notificationManager != null) {
                val notification = buildProgressNotification(progress)
                // Exceptions thrown while building or posting, such as when no builder exists yet,
                // go to crash reporting instead of reaching the caller.
                notificationManager?.notify(notificationId, notification!!)
            }
        } catch (e: Exception) {
            crashReportingManager.logException(e)
        }
    }

    private fun buildProgressNotification(progress: Int): Notification? {
        if (notificationBuilder != null) {
            // The maximum is fixed at 100, so progress is a percentage; for example 45 draws a bar
            // 45 percent full, and false keeps the bar determinate.
            return notificationBuilder?.setProgress(100, progress, false)?.build()
        }
        return null
    }

    fun showStatusNotification(
        context: Context,
        storyEid: String?,
        error: Boolean,
        storyId: String
    ): Boolean {
        val notification = buildStatusNotification(context, storyEid, error, storyId)
        if (notificationManager != null) {
            // The id is storyId.hashCode(), so a later status for the same story replaces the
            // earlier one; the notification comes from a fresh builder, so no progress or ongoing
            // state carries over from posting.
            notificationManager?.notify(storyId.hashCode(), notification)
            return true
        }
        return false
    }

    private fun buildStatusNotification(
        context: Context, storyEid: String?,
        error: Boolean,
        storyId: String
    ): Notification {
        val deepLinkUrl = createStoryPostedIntent(context, storyEid)
        // Auto-cancel removes it once tapped; the large icon comes from the cache and is null when
        // no thumbnail was sent for this story.
        return NotificationCompat.Builder(context, "default_channel")
            .setContentTitle(if (!error) resourceProvider.getString(R.string.posted_successfully) else resourceProvider.getString(
                R.string.failed_to_post
            ))
            .setLargeIcon(bitmapCache[storyId])
            .setSmallIcon(com.dorririx.core.R.mipmap.ic_launcher)
            .setContentIntent(deepLinkUrl)
            .setAutoCancel(true)
            .setTicker(resourceProvider.getString(R.string.story_status))
            .setPriority(Notification.PRIORITY_DEFAULT)
            .build()
    }

    private fun createStoryPostedIntent(context: Context, storyEid: String?): PendingIntent? {
        val deepLinkUrl = if (storyEid.isNullOrBlank()) {
            "www.stories.example/"
        } else "www.stories.example/storyPosted/$storyEid"

        val intent = Intent(context, DeepLinkActivity::class.java)
        intent.action = Intent.ACTION_VIEW
        intent.data = Uri.parse(deepLinkUrl)
        intent.putExtra("deep_link", deepLinkUrl)
        return AvUtils.getActivityPendingIntent(
            context,
            0,
            intent,
            PendingIntent.FLAG_IMMUTABLE
        )
    }

    fun cancelNotification(notificationId: Int) {
        if (notificationManager != null) {
            notificationManager!!.cancel(notificationId)
        }
    }

    val isActive: Boolean
        get() = notificationManager != null

    /**
     * Cancel must run before the manager is nulled, because cancelNotification does nothing once
     * the manager is null.
     */
    fun reset(notificationId: Int) {
        cancelNotification(notificationId)
        notificationManager = null
        notificationBuilder = null
        bitmapCache.clear()
    }

}
