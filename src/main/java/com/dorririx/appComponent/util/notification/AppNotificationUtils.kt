/*
 * Builds and shows local notifications, with a resume-notification path on top.
 * showResumeNotification checks the preference and screen state, falls back to resume data stored
 * in SharedPrefs, tags the URL with tracking parameters and schedules sendResumeNotification 4000
 * ms later. sendResumeNotification builds a LocalNotificationModel and shows it through
 * showLocalNotification. It then stores the model in the local notification table under
 * "resumeNotif", saves the data back to SharedPrefs and logs an event. showLocalNotification fills
 * a large and a small RemoteViews, attaches open and cancel intents and builds a
 * NotificationImageTarget for a Glide chain on the first image.
 */
package com.dorririx.appComponent.util.notification

import android.app.Application
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.PowerManager
import android.text.TextUtils
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import com.bumptech.glide.Glide
import com.dorririx.appComponent.database.DBUtils.AppDatabase
import com.dorririx.appComponent.model.LocalNotificationModel
import com.dorririx.appComponent.model.NotificationEntity
import com.dorririx.common.R
import com.dorririx.common.extentions.BundleExtensions
import com.dorririx.common.gson.GsonParser
import com.dorririx.common.tracker.DorririxTrackerWrapper
import com.dorririx.common.utils.AppContextHolder
import com.dorririx.common.utils.DeviceInfo
import com.dorririx.common.utils.MainThreadRunner
import com.dorririx.common.utils.UrlUtils
import com.dorririx.core.activities.DeepLinkActivity
import com.dorririx.core.notifications.CancelNotificationBroadcastReceiver
import com.dorririx.core.ui.UIPref
import com.dorririx.core.util.DeviceUtils
import com.dorririx.core.util.NotificationConstants
import com.dorririx.core.util.DorririxLiteConfig
import com.dorririx.core.util.UserPrefs
import com.dorririx.libPreference.sharedPref.SharedPrefs
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import app.AppContextProvider
import resume.NotificationDataChecker
import resume.ResumeNotificationData
import resource.ResourceProvider
import java.util.concurrent.TimeUnit

object AppNotificationUtils {
    private val resourceProvider: ResourceProvider by lazy {
        ResourceProviderComponentHolder.getComponent().provideResourceProvider()
    }

    @JvmStatic
    fun showResumeNotification(application: Application, resumeNotificationData: ResumeNotificationData?) {
        // Exits early when the user preference turns resume notifications off or the screen is
        // off.
        if (!UIPref.getInstance().resumeNotifEnable) {
            return
        }
        val powerManager = application.getSystemService(Context.POWER_SERVICE) as PowerManager
        if (!powerManager.isScreenOn) {
            return
        }

        // Invalid passed data is replaced by the copy that sendResumeNotification saved under
        // "resume_notification_data_v2"; if that copy is also invalid, the method returns.
        var mResumeNotificationData = resumeNotificationData
        if (NotificationDataChecker.isInvalid(resumeNotificationData)) {
            val resumeNotificationString = SharedPrefs.getString("resume_notification_data_v2", null)
            mResumeNotificationData = GsonParser.fromJson(
                resumeNotificationString,
                ResumeNotificationData::class.java
            )
        }
        if (NotificationDataChecker.isInvalid(mResumeNotificationData)) return

        val resumeId = mResumeNotificationData?.id
        // Adds not_et=st and not_eid set to the id. For example, id "r1" gives not_et=st and
        // not_eid=r1 on the resume URL.
        var redirectUrl = UrlUtils.updateQueryParam(mResumeNotificationData?.url, "not_et", "st")
        redirectUrl = UrlUtils.updateQueryParam(redirectUrl, "not_eid", resumeId)
        // A null or empty id stops here, even though the URL has already been built.
        if (TextUtils.isEmpty(resumeId)) return

        val runnable = Runnable { sendResumeNotification(redirectUrl, mResumeNotificationData) }
        // Runs on the main thread after 4000 ms, so sendResumeNotification repeats its own checks
        // at display time.
        MainThreadRunner.executeDelayed(runnable, 4000)
    }

    private fun sendResumeNotification(redirectUrl: String?, resumeNotificationData: ResumeNotificationData?) {
        val userPrefs = UserPrefs.getInstance(AppContextProvider.getContext())
        // Checked when the notification is sent, after the delay, not when it was scheduled.
        if (userPrefs.isNotificationDisabled() || DorririxLiteConfig.isEnabled()) {
            return
        }
        // Requires a non-null redirectUrl, and one day is passed as 86,400,000 ms.
        val builder = LocalNotificationModel.Builder(
            "Play",
            "resumeNotif", redirectUrl!!, true,
            TimeUnit.DAYS.toMillis(1), NotificationConstants.CUSTOM_3I
        )
        builder.setTitle(
            resourceProvider.getString(R.string.resume_dorririx_nt_title, resumeNotificationData?.name))
        builder.setImages(resumeNotificationData?.images)
        // The same value 4 is used as the local id here and as the stored priority below.
        builder.setLocalNotificationId(4)
        val notificationModel = builder.build()
        showLocalNotification(AppContextHolder.applicationContext, notificationModel, true, false)
        // The database write is posted through MainThreadRunner instead of running inline.
        MainThreadRunner.execute(Runnable {
            saveResumeNotification(
                notificationModel,
                4
            )
        })
        // Saving the data here lets a later call with invalid data fall back to this copy.
        SharedPrefs.putString(
            "resume_notification_data_v2",
            GsonParser.toJson(resumeNotificationData)
        )

        val bundle = Bundle()
        bundle.putString("trigger", "true")
        DorririxTrackerWrapper.logBundleTrackedEvent("ResumeNotification", bundle)
        DorririxTrackerWrapper.logEvent("ResumeNotification", BundleExtensions.toMap(bundle))
    }

    /**
     * Replaces any stored "resumeNotif" row by deleting the existing one before inserting the new
     * one.
     */
    private fun saveResumeNotification(localNotificationModel: LocalNotificationModel, priority: Int) {
        val discoverDao = AppDatabase.getDatabase(AppContextHolder.applicationContext).localNotificationDao()
        discoverDao.getNotification("resumeNotif")?.also {
            discoverDao.delete(it)
        }
        discoverDao.insert(
            NotificationEntity(
                "resumeNotif",
                localNotificationModel.time,
                false,
                priority,
                localNotificationModel
            )
        )
    }

    /**
     * Shows one notification for the model. The title goes on both layouts, and the model's text
     * goes on the small layout's button. A tap opens DeepLinkActivity with the redirect URL and
     * ids, and the cancel intent goes to CancelNotificationBroadcastReceiver.
     */
    @JvmStatic
    fun showLocalNotification(
        context: Context,
        localNotificationModel: LocalNotificationModel,
        isResume: Boolean,
        autoCancel: Boolean
    ) {
        val mRemoteViews = RemoteViews(
            context.packageName,
            com.dorririx.appComponent.R.layout.sticky_notification_bar_view
        )
        val mRemoteViewsSmall = RemoteViews(context.packageName, com.dorririx.appComponent.R.layout.sticky_noti_small)
        mRemoteViews.setTextViewText(com.dorririx.appComponent.R.id.rn_title_text, localNotificationModel.title)
        mRemoteViewsSmall.setTextViewText(
            com.dorririx.appComponent.R.id.rn_title_text_small,
            localNotificationModel.title
        )
        mRemoteViewsSmall.setTextViewText(com.dorririx.appComponent.R.id.rn_ac_btn_small, localNotificationModel.text)
        val mainIntent = Intent(context, DeepLinkActivity::class.java)
        mainIntent.action = Intent.ACTION_VIEW
        mainIntent.data = Uri.parse(localNotificationModel.redirectUrl)
        mainIntent.putExtra("deep_link", localNotificationModel.redirectUrl)
        mainIntent.putExtra("type", localNotificationModel.type)
        mainIntent.putExtra("nID", localNotificationModel.notificationId)
        mainIntent.putExtra(
            "androidNotificationId",
            localNotificationModel.localNotificationId
        )
        mainIntent.putExtra("isResumeNotification", isResume)
        // Android 12 and above require a mutability flag on pending intents, so FLAG_IMMUTABLE is
        // added there; older versions get FLAG_UPDATE_CURRENT alone.
        val intentFlags = if (DeviceInfo.isAndroid12())
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        else PendingIntent.FLAG_UPDATE_CURRENT
        val mainPendingIntent = DeviceUtils.getActivityPendingIntent(
            context, 0,
            mainIntent, intentFlags
        )
        // importance_high only when isResume is false and either the id is "resumeNotif" or
        // autoCancel is false. For example, isResume false, autoCancel true and id "x" give
        // importance_low, and every resume notification gets importance_low.
        val channelId = if (!isResume && (localNotificationModel.notificationId == "resumeNotif" || !autoCancel)
        ) "importance_high" else "importance_low"
        val intentCancel = Intent(context, CancelNotificationBroadcastReceiver::class.java)
        intentCancel.action = "com.dorririx.core.intent.action.NOTIFICATION_CANCEL"
        intentCancel.putExtra("ntid", localNotificationModel.notificationId)
        // The request code comes from the notification id's hash, so different ids usually get
        // separate cancel intents; a null id uses 0.
        val pendingIntentCancel = DeviceUtils.getBroadcastPendingIntent(context, localNotificationModel.notificationId?.hashCode() ?: 0, intentCancel, intentFlags)
        val notificationBuilder = NotificationCompat.Builder(context, channelId)
            .I(com.dorririx.core.R.drawable.dorririx_icon)
            .q(mainPendingIntent)
            .Q(localNotificationModel.time)
            .G(true)
            .p(mRemoteViewsSmall)
            .w(pendingIntentCancel)
            .t(mRemoteViews)
        // Image view ids for the large layout; the small layout's image id is passed to the target
        // separately.
        val imageViewIds =
            intArrayOf(
                com.dorririx.appComponent.R.id.main_image,
                com.dorririx.appComponent.R.id.image_1,
                com.dorririx.appComponent.R.id.image_2
            )
        val remoteViews = arrayOf(mRemoteViews, mRemoteViewsSmall)
        val notificationTarget =
            NotificationImageTarget(
                context, remoteViews, imageViewIds, notificationBuilder, localNotificationModel.localNotificationId,
                localNotificationModel.images, com.dorririx.appComponent.R.id.main_image_small, isResume
            )
        // The first image URL, or an empty string when images is null or empty.
        val image = localNotificationModel.images?.getOrNull(0).orEmpty()
        Glide.t(context)
            .d()
            .I0(image)
            .x0(notificationTarget)
    }
}
