/*
 * Starts a flexible update, with no activity, when AppUpdateUtil finds the update flexi-eligible
 * or stale-eligible; otherwise it does nothing.
 */
package com.dorririx.appComponent.util

import com.google.android.play.core.appupdate.AppUpdateInfo

class FlexiOrStaleUpdateListener : (AppUpdateInfo) -> Unit {
    override operator fun invoke(appUpdateInfo: AppUpdateInfo) {
        if (AppUpdateUtil.isFlexiUpdateEligible(null, appUpdateInfo)) {
            AppUpdateUtil.startFlexibleUpdate(null, appUpdateInfo)
        } else if (AppUpdateUtil.isStaleUpdateEligible(null, appUpdateInfo)) {
            AppUpdateUtil.startFlexibleUpdate(null, appUpdateInfo)
        }
    }
}
