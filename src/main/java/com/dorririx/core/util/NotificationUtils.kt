/*
 * Shows a "saved" notification for a media file, with a big-picture preview that opens the file in
 * a viewer when tapped. `notifyDownload` builds a thumbnail and hands it to
 * `showSavedNotification`. That method gets a MIME type, builds a FileProvider view intent, picks
 * a large icon, builds the notification on "default_channel" and posts it through
 * NotificationManager. On Android O and later the channel has to be registered first, which
 * DorririxNotificationChannels does.
 */
package com.dorririx.core.util

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.widget.Toast
import androidx.core.app.NotificationCompat
import androidx.core.content.FileProvider
import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.common.utils.DisplayUtils
import com.dorririx.common.utils.FileUtils3
import com.dorririx.common.utils.FragmentUtils
import com.dorririx.common.utils.ToastUtils
import com.dorririx.core.R
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import java.io.File
import java.util.Random
import activity.ActivityResolver
import resource.ResourceProvider
import app.player.state.PlaybackStatus

object NotificationUtils {
    private val appName = "Clipora"
    private val savedToGalleryText = "Saved to gallery"
    private val applicationDataProvider: PlaybackStatus by lazy { CommonComponentHolder.dependenciesProvider!!.invoke().networkStatus }
    private val resourceProvider: ResourceProvider by lazy { ResourceProviderComponentHolder.component.getResourceProvider() }

    @JvmStatic
    fun notifyDownload(context: Context, downloadId: Int, path: String, showToast: Boolean, showNotification: Boolean) {
        if (showToast) ToastUtils.showShortMessage("Downloaded : $path")
        // Files under a DCIM path are handed to the media scan.
        if (path.contains("DCIM")) {
            AvUtils.scanMediaFile(path)
        }
        // The toast and the scan still happen when the notification is turned off.
        if (!showNotification) return
        val isMedia = FileUtils3.isImageFile(path)
        var mediaThumbnail: Bitmap? = null
        if (isMedia) {
            // Images are decoded at half the screen width; a 1080-pixel-wide display gives 540.
            val width = DisplayUtils.displayMetrics.widthPixels * 1 / 2
            mediaThumbnail = BitmapUtils.decodeBitmapOriented(path, width, false)
        } else mediaThumbnail = AvUtils.getVideoThumbnail(path, 200L)
        // If no thumbnail is made, no notification is posted. Otherwise downloadId becomes the
        // notification id, so a later post with the same id replaces this one.
        if (mediaThumbnail != null) showSavedNotification(context, path,
                mediaThumbnail, "Media saved to gallery", downloadId)
    }

    private fun createViewIntent(mediaFile: String, type: String): Intent {
        // The authority comes from applicationDataProvider.title and must match a FileProvider
        // declared by the app; otherwise getUriForFile throws IllegalArgumentException.
        val photoURI = FileProvider.getUriForFile(FragmentUtils.appContext, applicationDataProvider.title, File(mediaFile))
        val viewIntent = Intent(Intent.ACTION_VIEW)
        viewIntent.setDataAndType(photoURI, type)
        // The read grant lets the viewer app open the content URI; setFlags replaces any flags set
        // earlier, and then NEW_TASK is added.
        viewIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return viewIntent
    }

    private fun getMimeType(mediaFile: String): String {
        // Maps media type code 2 to PNG, 1 to JPEG and 20 to MP4; any other code falls back to
        // image/jpeg.
        when (FileUtils3.getMediaType(mediaFile)) {
            2 -> return "image/png"
            1 -> return "image/jpeg"
            20 -> return "video/mp4"
        }
        return "image/jpeg"
    }

    private fun buildNotification(context: Context, message: String,
                                  previewPhoto: Bitmap, viewIntent: Intent, largeIcon: Bitmap?): Notification {
        val style = NotificationCompat.BigPictureStyle().bigPicture(previewPhoto).setBigContentTitle(appName).setSummaryText(savedToGalleryText)
        // This channel id must match the one created in DorririxNotificationChannels.
        val builder = NotificationCompat.Builder(context, "default_channel")
        // FLAG_IMMUTABLE keeps the receiving app from changing the view intent.
        val pendingIntent = AvUtils.getActivityPendingIntent(ActivityResolver.findActivity(context), 0, viewIntent, PendingIntent.FLAG_IMMUTABLE)
        // Priority 2 is NotificationCompat.PRIORITY_MAX.
        builder.setContentTitle(appName).setAutoCancel(true).setContentText(message).setSmallIcon(R.drawable.dorririx_icon).setLargeIcon(largeIcon).setPriority(2).setVibrate(longArrayOf(1000))
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)).setContentIntent(pendingIntent).setStyle(style)
        return builder.build()
    }

    private fun postNotification(id: Int, notif: Notification) {
        val mNotificationManager = FragmentUtils.appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        mNotificationManager.notify(id, notif)
    }

    fun showNotification(context: Context, path: String, bitmap: Bitmap, message: String) {
        showSavedNotification(context, path, bitmap, message)
    }

    /**
     * Without an id, one is drawn from 0 to 999, so two such calls can get the same id, and the
     * later one replaces the earlier.
     */
    fun showSavedNotification(context: Context, path: String, bitmap: Bitmap, message: String, notificationId: Int = Random().nextInt(1000)) {
        val type = getMimeType(path)
        val viewIntent = createViewIntent(path, type)
        var largeIcon: Bitmap? = null

        // If the scaled launcher icon throws or is null (the !! throws, and that is caught too),
        // the launcher foreground mipmap is decoded instead.
        try {
            largeIcon = MediaUtils.loadScaledLauncherIcon(resourceProvider.getResources())!!
        } catch (e: Exception) {
            largeIcon = BitmapFactory.decodeResource(resourceProvider.getResources(),
                    R.mipmap.ic_launcher_foreground)!!
        }

        // The toast is shown before the notification is built or posted.
        ToastUtils.showToastOnUiThread("Saved", Toast.LENGTH_LONG)
        val notification = buildNotification(context, message, bitmap, viewIntent, largeIcon)
        postNotification(notificationId, notification)
    }

    fun showNotificationWithPreview(context: Context, path: String,
                                    bitmap: Bitmap, message: String, notificationId: Int) {
        val type = getMimeType(path)
        val viewIntent = createViewIntent(path, type)
        // The preview bitmap is also used as the large icon, and this path shows no toast.
        val notification = buildNotification(context, message, bitmap, viewIntent, bitmap)
        postNotification(notificationId, notification)
    }
}
