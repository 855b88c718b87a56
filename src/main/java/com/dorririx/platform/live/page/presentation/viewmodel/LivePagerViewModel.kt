package com.dorririx.platform.live.page.presentation.viewmodel

import androidx.lifecycle.ViewModel
import com.dorririx.analytics_api.data.events.ImpressionEvent
import com.dorririx.platform.di.PlatformComponentHolder
import kg.AnalyticsManager

class LivePagerViewModel : ViewModel() {

    /**
     * Resolved on the first trackImpression call, and throws if componentFlow is null then.
     */
    private val analyticsManager: AnalyticsManager by lazy{ PlatformComponentHolder.componentFlow!!.invoke().analyticsManager }

    /**
     * Sends the same fixed event on every call, with no deduplication.
     */
    fun trackImpression() {
        analyticsManager.trackEvent(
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
