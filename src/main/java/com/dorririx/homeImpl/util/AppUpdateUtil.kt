/*
 * Drives in-app updates for one activity through the Play app update manager. A single update-info
 * task is fetched at construction, and every check attaches a success listener to it, so all
 * checks read that same result. checkForUpdates picks one of three checks from the two backend
 * flags. The chosen check then starts a flexible flow through launchUpdate or an immediate flow
 * through launchImmediateUpdate, and each launch logs an "app_update" analytics event. The
 * updateRequested flag and the stored last-prompt time limit repeat flexible prompts.
 */
package com.dorririx.homeImpl.util

import android.util.Log
import app.analytics4.AnalyticsTracker
import androidx.collection.ArrayMap
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.dorririx.common.utils.AppConstants
import com.dorririx.core.activities.BaseActivity
import com.dorririx.libPreference.sharedPref.DorririxPrefs
import remoteconfig.RemoteConfigHolder

class AppUpdateUtil(private val activity: BaseActivity) {
    private val appUpdateManager: AppUpdateManager = AppUpdateManagerFactory.create(activity)
    /**
     * Fetched only once, so listeners attached later receive the result from construction time
     * rather than a fresh query.
     */
    private val appUpdateInfoTask = appUpdateManager.appUpdateInfo
    /**
     * Set by both launch methods and never cleared, so one instance starts at most one flexible
     * flow, and none once an immediate flow has been started.
     */
    private var updateRequested = false
    private val requireDays: Long
        get() = run {
            val daysDuration = RemoteConfigHolder.getConfig().values.getLong(REQUIRE_DAYS)
            // A remote value of zero or below falls back to 60 days; for example 0 gives 60 and 30
            // stays 30.
            if (daysDuration <= 0) {
                return@run 60L
            }
            daysDuration
        }

    private val requestFrequencyMs: Long
        get() = run {
            val millis = RemoteConfigHolder.getConfig().values.getLong(REQUEST_FREQUENCY)
            // A remote value of zero or below falls back to 864000000 ms, which is 10 days.
            if (millis <= 0) {
                return@run 864000000L
            }
            millis
        }

    /**
     * Compares time since the last recorded prompt with the frequency; with the 10-day default, a
     * prompt 5 days ago gives false and a stored 0 gives true.
     */
    private val isUpdateRequestDue: Boolean
        get() = (System.currentTimeMillis() - DorririxPrefs.instance.lastFlexiUpdatePrompt) >= requestFrequencyMs

    /**
     * All five conditions must hold; a null staleness fails before the !! is reached, so that call
     * cannot throw.
     */
    private fun isFlexibleUpdateDue(appUpdateInfo: AppUpdateInfo): Boolean {
        return appUpdateInfo.updateAvailability() == 2
                && appUpdateInfo.clientVersionStalenessDays() != null
                && appUpdateInfo.clientVersionStalenessDays()!! >= requireDays
                && isUpdateRequestDue
                && appUpdateInfo.isUpdateTypeAllowed(0)
    }

    private fun checkForBackendFlexiUpdate() {
        Log.d("InappUpdate", "Checking for updates")
        // The backend flexible path skips the staleness, frequency and priority rules and needs
        // only availability 2 and type 0.
        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
            if (appUpdateInfo.updateAvailability() == 2 && appUpdateInfo.isUpdateTypeAllowed(0)) {
                launchUpdate(appUpdateInfo, AppConstants.AppUpdateType.FLEXI)
            }
        }
    }

    private fun checkForFlexiOrStaleUpdate() {
        Log.d("InappUpdate", "Checking for updates")
        // Either the staleness rule or the priority rule is enough, and both are logged as
        // STALE_FLEXY.
        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
            if (isFlexibleUpdateDue(appUpdateInfo) || isStaleUpdateAvailable(
                    appUpdateInfo
                )
            ) {
                launchUpdate(appUpdateInfo, AppConstants.AppUpdateType.STALE_FLEXY)
            }
        }
    }

    private fun checkForImitateUpdate() {
        // Availability 3 launches the immediate flow without checking whether type 1 is allowed.
        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
            if ((appUpdateInfo.updateAvailability() == 2 && appUpdateInfo.isUpdateTypeAllowed(1)) || appUpdateInfo.updateAvailability() == 3) {
                launchImmediateUpdate(appUpdateInfo)
            }
        }
    }

    /**
     * A priority of 2 or more skips the staleness and frequency checks that isFlexibleUpdateDue
     * applies.
     */
    private fun isStaleUpdateAvailable(appUpdateInfo: AppUpdateInfo): Boolean {
        return appUpdateInfo.updateAvailability() == 2
                && appUpdateInfo.updatePriority() >= 2
                && appUpdateInfo.isUpdateTypeAllowed(0)
    }

    private fun launchUpdate(appUpdateInfo: AppUpdateInfo, updateType: AppConstants.AppUpdateType) {
        if (updateRequested) return

        updateRequested = true
        // Written before the flow starts, so the frequency window counts from this attempt,
        // including attempts made on the backend path.
        DorririxPrefs.instance.lastFlexiUpdatePrompt = System.currentTimeMillis()
        appUpdateManager.startUpdateFlowForResult(appUpdateInfo, 0, activity, 102)

        val params = ArrayMap<String, String>()
        // Any other update type leaves params empty, so the event is logged with no type.
        when (updateType) {
            AppConstants.AppUpdateType.STALE_FLEXY -> params["type"] =
                AppConstants.AppUpdateType.STALE_FLEXY.value()

            AppConstants.AppUpdateType.FLEXI -> params["type"] = AppConstants.AppUpdateType.FLEXI.value()
            else -> {}
        }
        trackEvent("app_update", params)
    }

    private fun launchImmediateUpdate(appUpdateInfo: AppUpdateInfo) {
        // No updateRequested guard here, so this flow starts even if one was already requested.
        updateRequested = true
        appUpdateManager.startUpdateFlowForResult(
            appUpdateInfo,
            1,
            activity,
            103
        )
        val params = ArrayMap<String, String>()
        params["type"] = AppConstants.AppUpdateType.FORCE.value()
        trackEvent("app_update", params)
    }

    private fun trackEvent(eventName: String, map: ArrayMap<String, String>?) {
        AnalyticsTracker.logMapEvent(eventName, map)
    }

    fun registerInstallStateListener(installStateUpdatedListener: InstallStateUpdatedListener) {
        appUpdateManager.registerListener(installStateUpdatedListener)
    }

    fun checkForUpdates(updateImmediateFromBackend: Boolean, updateFlexiFromBackend: Boolean) {
        // The immediate flag wins over the flexible flag; when both are false, the local staleness
        // and priority rules decide.
        if (updateImmediateFromBackend) {
            checkForImitateUpdate()
        } else if (updateFlexiFromBackend) {
            checkForBackendFlexiUpdate()
        } else {
            checkForFlexiOrStaleUpdate()
        }
    }

    fun checkForPendingUpdateToInstall(showPopup: () -> Unit) {
        // The popup callback runs only when the construction-time info reports install status 11.
        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
            if (appUpdateInfo.installStatus() == 11) {
                showPopup()
            }
        }
    }

    fun completeUpdate() {
        appUpdateManager.completeUpdate()
    }

    fun unregisterInstallStateListener(listener: InstallStateUpdatedListener) {
        appUpdateManager.unregisterListener(listener)
    }

    companion object {
        private const val REQUIRE_DAYS = "update_require_days"
        private const val REQUEST_FREQUENCY = "update_request_freq_ms"
    }
}
