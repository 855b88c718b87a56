/*
 * Reacts to guest-login broadcasts from a flow by resetting the view model's user state and then
 * refreshing the root activity's data. Other broadcasts pass through with no effect.
 */
package com.dorririx.homeImpl.activity.base

import com.dorririx.core.models.BroadCastData
import com.dorririx.homeImpl.model.GuestLoginBroadcastData
import kotlinx.coroutines.flow.FlowCollector

internal class GuestLoginBroadcastCollector(
    private val activity: RootActivity
) : FlowCollector<BroadCastData> {

    override suspend fun emit(value: BroadCastData) {
        handleBroadcast(value)
    }

    private fun handleBroadcast(data: BroadCastData) {
        if (data is GuestLoginBroadcastData) {
            activity.viewModel.resetUserState()
            activity.refreshRootData()
        }
    }
}
