/*
 * Returns the analytics component's analyticsManager as an EventDao on every invocation.
 */
package com.dorririx.injector

import analytics.core.EventDao
import com.dorririx.analytics_imp.di.AnalyticsComponentHolder

object AnalyticsManagerProvider : () -> EventDao {
    override fun invoke(): EventDao {
        return AnalyticsComponentHolder.analyticsComponent.analyticsManager
    }
}
