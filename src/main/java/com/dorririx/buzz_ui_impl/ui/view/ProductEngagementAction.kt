/*
 * Wraps one engagement-tracking call as a no-argument action, so a UI callback can log the stored
 * scope and extras when it fires.
 */
package com.dorririx.buzz_ui_impl.ui.view

import app.analytics5.ExtrasProvider
import com.dorririx.buzz_ui_impl.analytics.BuzzUiAnalytics
import com.dorririx.lib_analytics.EngagementEventScope

class ProductEngagementAction(
    private val buzzAnalyticsLogger: BuzzUiAnalytics?,
    private val trackEngagementEvent: EngagementEventScope,
    private val analyticsData: ExtrasProvider
) : () -> Unit {
    override fun invoke() {
        // Nothing is logged when the logger is null.
        buzzAnalyticsLogger?.trackEngagementWithExtras(
            scope = trackEngagementEvent,
            analyticsData = analyticsData
        )
    }

}
