/*
 * Turns incoming push-message maps into system notifications. onMessageReceived copies the map
 * into a Bundle, filters it, and hands it to prepareImageNotification. That method picks an image
 * URL and moves work to a background executor. There, loadImageThenShow optionally fetches a
 * bitmap, and its callbacks reach showNotification through dispatchNotification. showNotification
 * builds one of three notification layouts, posts it under the model's local id, and may bump the
 * shared UserSession counter before broadcasting that count as an analytics event.
 */
package com.dorririx.homeImpl.notification

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils

import androidx.core.app.NotificationCompat

import app.events2.AnalyticsEvent
import app.events2.EventManager
import app.story2.UserSession
import callbacks.EventCallbacks

import com.dorririx.appComponent.activities.di.HomeComponentHolder
import com.dorririx.common.utils.BackgroundExecutor
import com.dorririx.common.utils.FragmentUtils.appContext as applicationContext
import com.dorririx.common.utils.SdkVersions
import com.dorririx.core.R
import com.dorririx.core.activities.DeepLinkActivity
import com.dorririx.core.imageLoading.asyncGetBitmapFromUrl
import com.dorririx.core.notifications.CancelNotificationBroadcastReceiver
import com.dorririx.core.util.AvUtils
import com.dorririx.core.util.BadgeUtils
import com.dorririx.core.util.DeeplinkNavigator
import com.dorririx.core.util.MediaUtils
import com.dorririx.homeImpl.model.LocalNotificationModel
import com.dorririx.lib_common.di.ResourceProviderComponentHolder

import messaging.MessageHandler

import org.json.JSONException
import org.json.JSONObject

class NotificationHandler : MessageHandler {

    /**
     * Copies each entry as a string extra; iterating the key set means every key is written
     * exactly once.
     */
    private fun toBundle(map: Map<String, String>): Bundle {
        val bundle  = Bundle()
        map.keys.forEach {
            bundle.putString(it,map[it])
        }
        return bundle
    }

    companion object {
        /**
         * Static entry point the image-loading callbacks use to reach the private showNotification
         * on the given handler.
         */
        fun dispatchNotification(notificationHandler: NotificationHandler,messageObject : Bundle,bitmap: Bitmap?) {
            notificationHandler.showNotification(messageObject, bitmap)
        }
    }

    /**
     * Any exception from the scaled launcher icon, including a null result hitting the non-null
     * assertion, falls back to decoding the foreground mipmap.
     */
    private fun getLargeIcon(): Bitmap {
        val resourceManager =
            ResourceProviderComponentHolder.component.getResourceProvider()
        return try {
            MediaUtils.loadScaledLauncherIcon(resourceManager.getResources())!!
        } catch (e: Exception) {
            BitmapFactory.decodeResource(
                resourceManager.getResources(),
                R.mipmap.ic_launcher_foreground
            )!!
        }
    }

    private val defaultSoundUri: Uri?
        get() = Settings.System.DEFAULT_NOTIFICATION_URI

    /**
     * A failure anywhere here is caught at the end and logged, and no notification is posted; for
     * example, a null isSticky makes the non-null assertion throw.
     */
    private fun showNotification(messageObject: Bundle, bitmap: Bitmap?) {
        try {
            val localNotificationModel = LocalNotificationModel.Builder(messageObject).build()
            val soundUri = defaultSoundUri
            // The redirect URL goes in both as the intent data and as the deep_link extra, so
            // DeepLinkActivity can read it either way.
            val intent = Intent(applicationContext, DeepLinkActivity::class.java)
            intent.action = Intent.ACTION_VIEW
            intent.data = Uri.parse(localNotificationModel.redirectUrl)
            intent.putExtra("deep_link", localNotificationModel.redirectUrl)
            intent.putExtra("type", localNotificationModel.type)
            intent.putExtra("nID", localNotificationModel.localNotificationId)
            intent.putExtra("ntid", localNotificationModel.notificationId)
            intent.putExtra("title", localNotificationModel.title)
            intent.putExtra("androidNotificationId", localNotificationModel.localNotificationId)
            localNotificationModel.notificationId
            // FLAG_UPDATE_CURRENT is always set; FLAG_IMMUTABLE is added only when
            // SdkVersions.isSupported() returns true.
            val pendingFlags =
                if (SdkVersions.isSupported()) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT
            // Every content intent uses request code 0, so intents that differ only in extras map
            // to one PendingIntent, whose extras FLAG_UPDATE_CURRENT replaces.
            val activityPendingIntent =
                AvUtils.getActivityPendingIntent(applicationContext, 0, intent, pendingFlags)
            val deleteIntent = Intent(applicationContext, CancelNotificationBroadcastReceiver::class.java)
            deleteIntent.action = "com.dorririx.core.intent.action.NOTIFICATION_CANCEL"
            deleteIntent.putExtra("ntid", localNotificationModel.notificationId)
            // Keyed by localNotificationId, so each posted notification gets its own delete
            // PendingIntent carrying its ntid.
            val delActivityPendingIntent = AvUtils.getBroadcastPendingIntent(
                applicationContext,
                localNotificationModel.localNotificationId,
                deleteIntent,
                pendingFlags
            )
            // Banner layout needs a loaded bitmap; a banner-type message without one falls through
            // to the next conditions.
            if (DeeplinkNavigator.bannerType == localNotificationModel.type && bitmap != null) {
                // Priority 2 is NotificationCompat.PRIORITY_MAX, and auto-cancel is off, so
                // tapping does not dismiss it.
                val builder = NotificationCompat.Builder(
                    applicationContext,
                    "default_channel"
                )
                    .setContentTitle(localNotificationModel.title).setAutoCancel(false).setContentText(localNotificationModel.text).setOngoing(
                        localNotificationModel.isSticky!!
                    ).setSmallIcon(R.mipmap.ic_launcher).setLargeIcon(
                        getLargeIcon()
                    ).setPriority(2).setContentIntent(activityPendingIntent).setDeleteIntent(delActivityPendingIntent)
                    .setStyle(NotificationCompat.BigPictureStyle().bigPicture(bitmap).setBigContentTitle(localNotificationModel.title).setSummaryText(localNotificationModel.text))
                if (null != soundUri) {
                    builder.setSound(soundUri)
                }
                val notification = builder.build()
                val notificationManager =
                    applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                notificationManager.notify(localNotificationModel.localNotificationId, notification)
                // Within the layout branches, only the banner branch resets the badge; the blip
                // check below may reset it again.
                BadgeUtils.resetBadge(applicationContext)
            } else if (DeeplinkNavigator.customRnType == localNotificationModel.type) {
                // Custom types are delegated entirely; no builder, sound or large icon from this
                // class is applied.
                AppNotificationUtils.showNotification(
                    applicationContext,
                    localNotificationModel,
                    false,
                    false
                )
            } else {
                // Default layout uses big-text style; the launcher icon set here is replaced below
                // when a bitmap was loaded.
                val builder = NotificationCompat.Builder(
                    applicationContext,
                    "default_channel"
                )
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(getLargeIcon())
                    .setContentTitle(localNotificationModel.title)
                    .setOngoing(localNotificationModel.isSticky!!)
                    .setPriority(2)
                    .setContentText(localNotificationModel.text)
                    .setAutoCancel(false)
                    .setDeleteIntent(delActivityPendingIntent)
                    .setContentIntent(activityPendingIntent)
                    .setStyle(
                        NotificationCompat.BigTextStyle().setBigContentTitle(localNotificationModel.title)
                            .bigText(localNotificationModel.text)
                    )

                if(bitmap!=null){
                    builder.setLargeIcon(bitmap)
                }
                if (soundUri != null) {
                    builder.setSound(soundUri)
                }
                val notification = builder.build()
                val notificationManager =
                    applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                notificationManager.notify(localNotificationModel.localNotificationId, notification)
            }
            // Boolean.valueOf is true only for "true" in any case; "TRUE" counts, while "1" or a
            // missing key yields false.
            val blipText = messageObject.getString("blip")
            val blip = java.lang.Boolean.valueOf(blipText)
            if (blip) {
                BadgeUtils.resetBadge(applicationContext)
                ++UserSession.getInstance().counter
            }

            // Posted for every message that reaches this point, whether or not the counter
            // changed.
            EventManager.getInstance()
                .postEvent(
                    AnalyticsEvent.NOTIFICATION_COUNT_UPDATED,
                    UserSession.getInstance().counter
                )
            if (localNotificationModel.redirectUrl != null && localNotificationModel.redirectUrl.indexOf(
                    "?"
                ) != -1
            ) {
            }
        } catch (e: Exception) {
            HomeComponentHolder.componentFactory!!.invoke()
                .logger.logException(e)
        }
    }

    /**
     * Both branches end in showNotification; they differ only in when an image fetch is attempted.
     */
    @Synchronized
    private fun loadImageThenShow(
        notificationId: String,
        url: String,
        messageObject: Bundle,
        title: String,
        type: String
    ) {
        // With no notification id the URL is always fetched, even when empty; with an id, an empty
        // URL skips fetching.
        if (TextUtils.isEmpty(notificationId)) {
            asyncGetBitmapFromUrl(url, object : EventCallbacks {
                // notifyFirst shows the notification without an image; notifySecond treats its
                // first argument as the bitmap.
                override fun notifyFirst(vararg objects: Any) {
                    NotificationHandler.dispatchNotification(
                        this@NotificationHandler,
                        messageObject,
                        null
                    )
                }

                override fun notifySecond(vararg objects: Any) {
                    NotificationHandler.dispatchNotification(
                        this@NotificationHandler,
                        messageObject,
                        objects[0] as Bitmap
                    )
                }
            })
        } else {
            val model = LocalNotificationModel.Builder(messageObject).build()
            if (url.isNotEmpty()) {
                asyncGetBitmapFromUrl(url, object : EventCallbacks {
                    override fun notifyFirst(vararg objects: Any) {
                        NotificationHandler.dispatchNotification(
                            this@NotificationHandler,
                            messageObject,
                            null
                        )
                    }

                    override fun notifySecond(vararg objects: Any) {
                        NotificationHandler.dispatchNotification(
                            this@NotificationHandler,
                            messageObject,
                            objects[0] as Bitmap
                        )
                    }
                })
            } else {
                showNotification(messageObject, null)
            }
        }
    }

    /**
     * Bundle.getString with a default returns that default for missing or null values, so these
     * locals are non-null.
     */
    private fun prepareImageNotification(messageObject: Bundle) {
        var url: String? = messageObject.getString("image", "")
        val images = messageObject.getString("ni", "")
        val notificationId = messageObject.getString("ntid", "")
        val title = messageObject.getString("title", "")
        val type = messageObject.getString("ty", "")
        var jsonObject: JSONObject? = null
        // Messages without a title are dropped before any image work starts.
        if (TextUtils.isEmpty(title)) {
            return
        }
        if (images.isNotEmpty()) {
            // Malformed "ni" JSON leaves jsonObject null, so the plain "image" value is kept.
            try {
                jsonObject = JSONObject(images)
            } catch (ignored: JSONException) {
            }
            // Prefer the largest available image size
            if (jsonObject != null) {
                val imgPre = jsonObject.optString("imgPre", "")
                val img_30x30 = jsonObject.optString("30x30", "")
                val img_50x50 = jsonObject.optString("50x50", "")
                val img_100x100 = jsonObject.optString("100x100", "")
                // For example, imgPre "p" with 100x100 "7" gives "p_100x1007.png"; 50x50 and then
                // 30x30 are tried only when a larger size is missing.
                if ("" != imgPre && "" != img_100x100) {
                    url = imgPre + "_100x100" + img_100x100 + ".png"
                } else if ("" != imgPre && "" != img_50x50) {
                    url = imgPre + "_50x50" + img_50x50 + ".png"
                } else if ("" != imgPre && "" != img_30x30) {
                    url = imgPre + "_30x30" + img_30x30 + ".png"
                }
            }
        }
        // url is a var, so this val copy is what the background lambda captures.
        val finalUrl: String? = url
        BackgroundExecutor.postToBackground { loadImageThenShow(notificationId!!, finalUrl!!, messageObject, title!!, type!!) }
    }

    /**
     * Empty bundles and any bundle containing "ll" are ignored; a missing not_type defaults to "n"
     * and is processed.
     */
    override fun onMessageReceived(data: Map<String, String>) {
        val bundle = toBundle(data)
        if (!bundle.isEmpty && !bundle.containsKey("ll")) {
            if (bundle.getString("not_type", "n") == "n") {
                prepareImageNotification(bundle)
            }
        }
    }
}
