/*
 * Starts an immediate update when availability is code 2 and update type 1 is allowed, or whenever
 * availability is code 3.
 */
package com.dorririx.appComponent.util

import com.google.android.play.core.appupdate.AppUpdateInfo

class ImitateUpdateListener : (AppUpdateInfo) -> Unit {
    override operator fun invoke(appUpdateInfo: AppUpdateInfo) {
        when {
            appUpdateInfo.updateAvailability() == 2 && appUpdateInfo.isUpdateTypeAllowed(1) ||
                    appUpdateInfo.updateAvailability() == 3 -> AppUpdateUtil.startImmediateUpdate(null, appUpdateInfo)
        }
    }
}
