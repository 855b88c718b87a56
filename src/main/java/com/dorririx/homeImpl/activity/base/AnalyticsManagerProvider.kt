package com.dorririx.homeImpl.activity.base

import analytics.core.EventDao
import com.dorririx.appComponent.activities.di.HomeComponentHolder

// Lazy providers for dependencies held by the component holders
object AnalyticsManagerProvider : () -> EventDao {
    override fun invoke(): EventDao {
        // Throws NullPointerException when no home component factory is set; the factory is
        // invoked on each call.
        return HomeComponentHolder.componentFactory!!.invoke().eventDao
    }
}
