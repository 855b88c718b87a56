package com.dorririx.injector

import analytics.core.EventDao
import com.dorririx.analytics_imp.di.AnalyticsComponentHolder

internal object AnalyticsManagerProvider : () -> EventDao {
    override fun invoke(): EventDao {
        // The holder chain is read on each invoke, and this object caches nothing.
        return AnalyticsComponentHolder.instance.analytics.eventDao
    }
}
