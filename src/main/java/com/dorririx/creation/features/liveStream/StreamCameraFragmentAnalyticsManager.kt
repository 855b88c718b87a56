/*
 * Supplier that returns the analytics manager from the shared analytics component holder each time
 * it is called.
 */
package com.dorririx.creation.features.liveStream

import com.dorririx.analytics_imp.di.AnalyticsComponentHolder
import mf.AnalyticsManager

private object StreamCameraFragmentAnalyticsManager : () -> AnalyticsManager {
    override fun invoke(): AnalyticsManager = AnalyticsComponentHolder.component.manager()
}
