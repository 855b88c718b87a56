/*
 * Each call builds a new AnalyticsComponentCreator from the application-based block and returns
 * whatever its create() yields.
 */
package com.dorririx.injector

import android.app.Application
import com.dorririx.analytics_imp.di.AnalyticsComponent

// returns componentTarget class with ref to componentHost
class AnalyticsComponentProvider(
    private val application: Application,
) : () -> AnalyticsComponent {
    override fun invoke(): AnalyticsComponent = AnalyticsComponentCreator(analyticsComponentBlock(application)).create()
}
