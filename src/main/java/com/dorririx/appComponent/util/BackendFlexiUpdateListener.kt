/*
 * Reacts to a Play Core update check by starting a flexible update, with no activity, when
 * availability is code 2 and update type 0 is allowed.
 */
package com.dorririx.appComponent.util

import com.google.android.play.core.appupdate.AppUpdateInfo

class BackendFlexiUpdateListener : (AppUpdateInfo) -> Unit {
    override operator fun invoke(appUpdateInfo: AppUpdateInfo) {
        if (appUpdateInfo.updateAvailability() == 2) {
            if (appUpdateInfo.isUpdateTypeAllowed(0)) { // this means playcore supports flexiupdates
                AppUpdateUtil.startFlexibleUpdate(null, appUpdateInfo)
            }
        }
    }
}
