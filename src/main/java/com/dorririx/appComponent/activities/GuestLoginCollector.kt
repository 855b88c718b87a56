/*
 * Reacts to a guest-login broadcast by rebuilding the root activity's tabs, refreshing the profile
 * tab's fragment, notifying the view model and reapplying app update info; other broadcasts are
 * ignored.
 */
package com.dorririx.appComponent.activities

import com.dorririx.appComponent.adapters.HomeTabs
import com.dorririx.platform.base.data.models.BroadCastData
import com.dorririx.platform.base.data.models.GuestLoginBroadcastData
import kotlinx.coroutines.flow.FlowCollector

internal class GuestLoginCollector(
    private val activity: RootActivity
) : FlowCollector<BroadCastData> {
    override suspend fun emit(data: BroadCastData) {
        if (data is GuestLoginBroadcastData) {
            activity.setupTabs()
            // If no fragment exists at the profile tab's position, the refresh is skipped.
            activity.getFragmentAt(HomeTabs.getTabPosition("profileTab"))?.refresh(null)
            activity.getViewModel().onGuestLogin()
            activity.applyAppUpdateInfo()
        }
    }
}
