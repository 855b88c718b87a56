/*
 * Calls the supplied popup callback when the update's install status is 11, and does nothing
 * otherwise.
 */
package com.dorririx.appComponent.util

import com.google.android.play.core.appupdate.AppUpdateInfo

class PendingUpdateInstallListener(private val showPopup: () -> Unit) :
    (AppUpdateInfo) -> Unit {
    override operator fun invoke(appUpdateInfo: AppUpdateInfo) {
        if (appUpdateInfo.installStatus() == 11) {
            showPopup()
        }
    }

}
