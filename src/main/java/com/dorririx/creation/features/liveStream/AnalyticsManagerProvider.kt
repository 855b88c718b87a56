/*
 * Supplies the analytics manager on each invocation by fetching it from the analytics component
 * holder's component.
 */
package com.dorririx.creation.features.liveStream

import analytics.AnalyticsManager
import com.dorririx.analytics_imp.di.AnalyticsComponentHolder

internal object AnalyticsManagerProvider : () -> AnalyticsManager {
    override fun invoke(): AnalyticsManager =
        AnalyticsComponentHolder.Companion.component().analyticsManager()
}
