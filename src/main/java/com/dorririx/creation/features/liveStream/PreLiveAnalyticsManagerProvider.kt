/*
 * Hands out the analytics manager from AnalyticsComponentHolder as an EventDao. The property is
 * read anew on each call.
 */
package com.dorririx.creation.features.liveStream

import analytics.core.EventDao
import com.dorririx.analytics_imp.di.AnalyticsComponentHolder

internal object PreLiveAnalyticsManagerProvider : () -> EventDao {

    override fun invoke(): EventDao =
        AnalyticsComponentHolder.analyticsComponent.analyticsManager
}
