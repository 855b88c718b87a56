/*
 * Takes a deep link from the intent data or from the "deep_link" extra and picks a target. It
 * forwards the link to the internal handler action, or to the package launch intent, or routes it
 * directly through DeeplinkRouter when no intent was built. On the way it logs resume-notification
 * analytics, cancels the notification that opened it and clears an analytics entry. It always
 * finishes inside onCreate.
 */
package com.dorririx.core.activities

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import analytics.core.EventDao
import androidx.fragment.app.FragmentActivity
import com.dorririx.common.extentions.BundleExtensions
import com.dorririx.common.user.UserManager
import com.dorririx.common.utils.DeeplinkingUtils
import com.dorririx.common.utils.FragmentUtils
import com.dorririx.core.di.CoreComponentHolder
import com.dorririx.core.ui.UIPref
import com.dorririx.core.util.ActivityLifecycleTracker
import com.dorririx.core.util.DeeplinkRouter
import analytics.Logger
import app.analytics4.AnalyticsTracker
import app.url.getAppSource

class DeepLinkActivity : FragmentActivity(), DeepLinkProvider {
    override var deepLink: String? = null

    /**
     * Resolved lazily, so CoreComponentHolder.dependenciesProvider must be set before first use or
     * the !! throws.
     */
    val analyticsManager: EventDao by lazy { CoreComponentHolder.dependenciesProvider!!.invoke().analytics }
    val crashReportingManager: Logger by lazy {
        CoreComponentHolder.dependenciesProvider!!.invoke().logger
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = this.intent
        val uri = intent.data
        val extras = intent.extras
        var deepLink = intent.data?.toString()
        if (deepLink.isNullOrEmpty()) {
            deepLink = extras?.getString("deep_link")
        }
        // The exposed property keeps the raw link; the click-tracking clearing and target_url
        // substitution below only change the local copy.
        this.deepLink = deepLink

        if (DeeplinkingUtils.isClickTrackingUrl(deepLink)) {
            deepLink = null
        }

        var homeIntent: Intent? = null
        // An active user whose app is already foreground on its base activity gets no homeIntent,
        // so the link falls through to DeeplinkRouter below.
        if(UserManager.getInstance().isActive) {
            val activityLifecycleTracker: ActivityLifecycleTracker = ActivityLifecycleTracker.getInstance(FragmentUtils.appContext)
            // Hand the link to the deeplink handler unless the app is already in front on its base activity
            if (!activityLifecycleTracker.isInBaseActivity || !activityLifecycleTracker.isForeground) {
                homeIntent = Intent("com.dorririx.android.HANDLE_DEEPLINK")
                homeIntent.setPackage(packageName)
            }
        } else {
            // getLaunchIntentForPackage returns null when the package has no launch intent, which
            // also sends the link to the router path.
            homeIntent = packageManager.getLaunchIntentForPackage("com.dorririx.android")
        }

        //Check for isResumeNotification in extras
        //if found log Resume Notification clicked Event
        extras?.let {
            if (it.containsKey("isResumeNotification")) {
                val resumeNotificationBundle = Bundle()
                // Must run before backGround_time is overwritten below: a nonzero value logs
                // old_s, zero logs new_s.
                if (UIPref.getInstance().backGround_time != 0L) {
                    resumeNotificationBundle.putString("old_s", "true")
                } else {
                    resumeNotificationBundle.putString("new_s", "true")
                }
                resumeNotificationBundle.putString("clicked", "true")
                // The same bundle is logged twice, once as a bundle and once converted to a map.
                AnalyticsTracker.logBundleEventSecondary("ResumeNotification", resumeNotificationBundle)
                AnalyticsTracker.logMapEvent("ResumeNotification", BundleExtensions.toMap(resumeNotificationBundle))
            }
        }

        //Always initialize background time here
        UIPref.getInstance().backGround_time = System.currentTimeMillis()


        val partnerId = extras?.getString("partnerId", null)
        var sectionType: String? = null
        //Store section type and cancel the notification that opened this link
        if (extras != null && extras.containsKey("type")) {
            sectionType = extras.getString("type")
            // -1 means no notification id was supplied, so nothing is cancelled.
            val androidNotificationId = extras.getInt("androidNotificationId", -1)
            if (androidNotificationId != -1) {
                val nMgr = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                nMgr.cancel(androidNotificationId)
            }
            deepLink?.indexOf("?")
            TextUtils.isEmpty(extras.getString("ntid"))
        }
        // Clears the analytics entry named by the link's app source, falling back to the name
        // "deeplink" when none is found.
        val src = getAppSource(deepLink)
        if (src != null) {
            analyticsManager.removeByName(src)
        } else {
            analyticsManager.removeByName("deeplink")
        }
        if (homeIntent == null) {
            // Routed with this activity as context even though finish() follows immediately.
            DeeplinkRouter.getInstance().routeWithFullMode(this, deepLink, null, true)
        } else {
            if (sectionType != null) homeIntent.putExtra("type", sectionType)
            // target_url substitution only happens when the intent carried a data URI; an
            // extras-only link is forwarded unchanged. For example, a link on host
            // news.dorririx.com is kept, while a link on another host is replaced by the value of
            // its target_url query parameter.
            if (uri != null) {
                try {
                    // A link carrying target_url on a host outside dorririx.com is replaced by that target
                    if (!TextUtils.isEmpty(deepLink)) {
                        if (deepLink?.contains("target_url") == true) {
                            val targetUri = deepLink?.let { Uri.parse(it) }
                            if (targetUri?.host != null && targetUri.host?.contains(".dorririx.com") == false) {
                                deepLink = targetUri.getQueryParameter("target_url")
                            }
                        }
                    }
                } catch (ex: Exception) {
                    crashReportingManager.logException(ex)
                }
                homeIntent.putExtra("deep_link", deepLink)
            } else if (extras != null) {
                homeIntent.putExtra("deep_link", deepLink)
            }
            if (partnerId != null) {
                homeIntent.putExtra("from_partner_id", partnerId)
            }
            // SINGLE_TOP reuses the target activity if it is already on top instead of stacking a
            // new copy.
            homeIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            startActivity(homeIntent)
        }
        // Reached on every path, so this activity never stays on the back stack.
        finish()
    }

}
