/*
 * Sends one fixed live pager impression event through the platform analytics manager, resolved
 * lazily, so PlatformComponentHolder.componentFlow must be set before trackImpression first runs
 * or the !! throws.
 */
package com.dorririx.platform.live.page.presentation.viewmodel

import analytics.core.EventDao
import androidx.lifecycle.ViewModel
import com.dorririx.analytics_api.data.events.ImpressionEvent
import com.dorririx.platform.di.PlatformComponentHolder

class LivePagerViewModel : ViewModel() {

    private val analyticsManager: EventDao by lazy{ PlatformComponentHolder.componentFlow!!.invoke().analyticsManager() }

    fun trackImpression() {
        analyticsManager.insertEvent(
            ImpressionEvent(
                "impression",
                "live_pager",
                null,
                "created",
                null,
                null
            )
        )
    }

}
