/*
 * Decides whether to prompt the user for an in-app update through the Play Core AppUpdateManager,
 * and logs each prompt to the tracker. One AppUpdateInfo task is requested at construction, and
 * every check adds a success listener to that same task, so all checks judge the update state seen
 * when the object was made. checkForUpdate picks one of three paths: forced, flexible-only, or
 * flexible-or-stale, the last of which also applies Remote Config thresholds and the last-request
 * time kept in SharedPrefs. The shared updateRequested flag lets a flexible or stale prompt start
 * at most once per instance, and never after a forced one.
 */
package com.dorririx.appComponent.feed.utility

import android.util.Log
import collection.NotificationParams
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.dorririx.common.tracker.DorririxTrackerWrapper
import com.dorririx.common.utils.AppConstants
import com.dorririx.core.activities.BaseActivity
import com.dorririx.libPreference.sharedPref.SharedPrefs
import com.dorririx.platform.channels.widget.WebViewWidgetModel
import config.RemoteConfig
import install.InstallStateListener
import tasks.PendingTask

class AppUpdateUtil(private val activity: BaseActivity) {
    private val appUpdateInfoTask: PendingTask<AppUpdateInfo>
    /**
     * Written by both start methods but read only by startUpdateFlow.
     */
    private var updateRequested = false
    private val appUpdateManager: AppUpdateManager = AppUpdateManagerFactory.create(activity)

    init {
        appUpdateInfoTask = appUpdateManager.appUpdateInfo
    }

    private fun trackEvent(eventName: String, params: NotificationParams<String, String>) {
        DorririxTrackerWrapper.logEvent(eventName, params)
    }

    private val requestFrequencyMs: Long
        get() {
            val rt: RemoteConfig = RemoteConfig.getInstance()
            val s = rt.getValues().getLong("update_request_freq_ms")
            // A missing or non-positive remote value falls back to 864000000 ms, which is ten
            // days.
            return if (s <= 0L) {
                864000000L
            } else s
        }

    /**
     * With the ten-day default, a request stored nine days ago still gives false.
     */
    private val isRequestFrequencyElapsed: Boolean
        get() = System.currentTimeMillis() - SharedPrefs.getLastUpdateRequestTime() >= requestFrequencyMs

    private fun isFlexibleUpdateEligible(appUpdateInfo: AppUpdateInfo): Boolean {
        // Example: 45 stale days against the default of 60 gives false. Type 0 is the flexible
        // update type.
        if (appUpdateInfo.e() == 2 && appUpdateInfo.clientVersionStalenessDays() != null) {
            val diffDays: Long = appUpdateInfo.clientVersionStalenessDays()!!.toLong()
            return diffDays >= requiredUpdateDays && isRequestFrequencyElapsed
                    && appUpdateInfo.isUpdateTypeAllowed(0)
        }
        return false
    }

    private val requiredUpdateDays: Long
        get() {
            val rt: RemoteConfig = RemoteConfig.getInstance()
            val s = rt.getValues().getLong("update_require_days")
            // Non-positive remote values fall back to 60 days.
            return if (s <= 0L) 60L else s
        }

    // Checks for flexi-update only
    private fun checkForFlexiUpdate() {
        Log.d("InappUpdate", "Checking for updates")
        // No staleness or request-interval gate applies on this path.
        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
            if (appUpdateInfo.e() == 2
                && appUpdateInfo.isUpdateTypeAllowed(0)
            ) {
                startUpdateFlow(appUpdateInfo, AppConstants.AppUpdateType.FLEXI)
            }
        }
    }

    private fun checkForFlexiOrStaleUpdate() {
        Log.d("InappUpdate", "Checking for updates")
        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
            if (isFlexibleUpdateEligible(appUpdateInfo) || isStaleUpdate(appUpdateInfo)) {
                startUpdateFlow(appUpdateInfo, AppConstants.AppUpdateType.STALE_FLEXY)
            }
        }
    }

    private fun isStaleUpdate(appUpdateInfo: AppUpdateInfo): Boolean {
        return appUpdateInfo.e() == 2
                && appUpdateInfo.f() >= 2
                && appUpdateInfo.isUpdateTypeAllowed(0)
    }

    private fun checkForImmediateUpdate() {
        // && binds tighter than ||, so e() == 3 is enough on its own, while e() == 2 also needs
        // the immediate type (1) to be allowed.
        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
            if (appUpdateInfo.e() == 2
                && appUpdateInfo.isUpdateTypeAllowed(1)
                || appUpdateInfo.e() == 3
            ) {
                startForcedUpdateFlow(appUpdateInfo)
            }
        }
    }

    private fun startUpdateFlow(info: AppUpdateInfo, type: AppConstants.AppUpdateType) {
        // This stops a second flexible or stale flow from the same instance, including one started
        // after a forced flow.
        if (updateRequested) {
            return
        }
        updateRequested = true
        // The time is stored first, so the interval check in isFlexibleUpdateEligible counts from
        // this attempt.
        SharedPrefs.setLastUpdateRequestTime(System.currentTimeMillis())
        // Flexible type 0 with request code 102. The activity gets the outcome in onActivityResult
        // under that code.
        appUpdateManager.startUpdateFlowForResult(info, 0, activity, 102)
        val params = NotificationParams<String, String>()
        // Only STALE_FLEXY and FLEXI add a type entry. Any other type would log app_update with
        // empty params.
        if (type == AppConstants.AppUpdateType.STALE_FLEXY) params.put(
            "type",
            AppConstants.AppUpdateType.STALE_FLEXY.value()
        ) else if (type == AppConstants.AppUpdateType.FLEXI) params.put(
            "type",
            AppConstants.AppUpdateType.FLEXI.value()
        )
        trackEvent("app_update", params)
    }

    private fun startForcedUpdateFlow(info: AppUpdateInfo) {
        // This sets the shared flag without reading it. It blocks later startUpdateFlow calls, but
        // repeated forced checks still start.
        updateRequested = true
        // Immediate type 1 with request code 103, kept apart from the flexible code 102.
        appUpdateManager.startUpdateFlowForResult(info, 1, activity, 103)
        val params = NotificationParams<String, String>()
        params.put("type", AppConstants.AppUpdateType.FORCE.value())
        trackEvent("app_update", params)
    }

    fun registerInstallStateListener(installStateUpdatedListener: InstallStateListener) {
        appUpdateManager.a(installStateUpdatedListener)
    }

    fun checkForUpdate(checkForImmediate: Boolean, checkForFlexiOnly: Boolean) {
        // checkForImmediate takes priority over checkForFlexiOnly. When both are false, the
        // flexible-or-stale path runs.
        if (checkForImmediate) checkForImmediateUpdate() else if (checkForFlexiOnly) checkForFlexiUpdate() else checkForFlexiOrStaleUpdate()
    }

    fun checkForPendingUpdateToInstall(showPopup: () -> Unit) {
        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
            if (appUpdateInfo.b() == 11) {
                showPopup.invoke()
            }
        }
    }

    fun completeUpdate() {
        appUpdateManager.completeUpdate()
    }

    fun unregisterInstallStateListener(listener: InstallStateListener) {
        appUpdateManager.b(listener)
    }

    companion object AppUpdateCompanion {
        private var webViewWidgetModel: WebViewWidgetModel? = null

        fun getWebViewWidgetModel(): WebViewWidgetModel? {
            return webViewWidgetModel
        }

    }
}
