/*
 * Collects broadcast data from a flow and, only for deeplink-received broadcasts, asks the root
 * activity to handle its deeplink. Every other broadcast type is ignored.
 */
package com.dorririx.homeImpl.activity.base

import com.dorririx.core.datasource.DeeplinkReceivedBroadcastData
import com.dorririx.core.models.BroadCastData
import kotlinx.coroutines.flow.FlowCollector

internal class DeeplinkBroadcastCollector(
    private val activity: RootActivity
) : FlowCollector<BroadCastData> {
    override suspend fun emit(value: BroadCastData) {
        handleBroadcast(value)
    }

    private fun handleBroadcast(data: BroadCastData) {
        if (data is DeeplinkReceivedBroadcastData) {
            activity.handleDeeplink()
        }
    }
}
