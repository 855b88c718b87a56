/*
 * Collects app broadcasts and asks the root activity to fetch the app configuration whenever a
 * deeplink-received broadcast arrives; other broadcast types have no effect.
 */
package com.dorririx.appComponent.activities

import com.dorririx.platform.base.data.models.BroadCastData
import com.dorririx.platform.base.data.models.DeeplinkReceivedBroadcastData
import kotlinx.coroutines.flow.FlowCollector

internal class ForegroundDeeplinkCollector(
    private val activity: RootActivity
) : FlowCollector<BroadCastData> {
    override suspend fun emit(data: BroadCastData) {
        when (data) {
            is DeeplinkReceivedBroadcastData -> activity.fetchAppConfig()
        }
    }
}
