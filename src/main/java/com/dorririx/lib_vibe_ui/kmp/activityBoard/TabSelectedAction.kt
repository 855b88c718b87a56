/*
 * Applies a tab change by toggling the map view, updating the shared index, then logging to
 * analytics.
 */
package com.dorririx.lib_vibe_ui.kmp.activityBoard

import androidx.compose.runtime.MutableState
import com.dorririx.lib_vibe_ui.kmp.analytics.EngagementEventScope

class TabSelectedAction(
    private val setMapView: (Boolean) -> Unit,
    private val currentTabIndex: MutableState<Int>,
    private val standalone: ActivityZoneStandalone,
    private val scope: EngagementEventScope
) : (Int) -> Unit {
    override fun invoke(index: Int) {
        // Only index 0 shows the map. For example, index 2 gives setMapView(false) and sets
        // currentTabIndex to 2.
        setMapView(index == 0)
        currentTabIndex.value = index
        standalone.analyticsLogger.trackTabSelected(scope, index)
    }
}
