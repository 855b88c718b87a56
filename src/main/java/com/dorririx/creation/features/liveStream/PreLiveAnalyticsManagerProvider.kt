package com.dorririx.creation.features.liveStream

import com.dorririx.analytics_imp.di.AnalyticsComponentHolder
import mf.AnalyticsManager

internal object PreLiveAnalyticsManagerProvider : () -> AnalyticsManager {

    /**
     * Fetches the manager anew on each call; nothing is cached in this object.
     */
    override fun invoke(): AnalyticsManager =
        AnalyticsComponentHolder.holder.analyticsComponent().analyticsManager()
}
