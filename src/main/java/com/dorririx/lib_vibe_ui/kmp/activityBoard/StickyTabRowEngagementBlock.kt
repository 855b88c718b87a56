/*
 * Composes the three-tab sticky row at the top center of the enclosing box. Each tap goes to
 * TabSelectedAction with the current engagement scope.
 */
package com.dorririx.lib_vibe_ui.kmp.activityBoard

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dorririx.lib_vibe_ui.kmp.analytics.EngagementEventScope
import com.dorririx.lib_vibe_ui.kmp.ui.sticky.StickyTabRow

class StickyTabRowEngagementBlock(
    private val boxScope: BoxScope,
    private val setMapView: (Boolean) -> Unit,
    private val currentTabIndex: MutableState<Int>,
    private val standalone: ActivityZoneStandalone
) : @Composable EngagementEventScope.() -> Unit {
    @Composable
    override fun invoke(scope: EngagementEventScope) {
        // align is a BoxScope extension, hence the with(boxScope). Tab order matters because index
        // 0, All Sticky, is the tab that turns the map view on.
        StickyTabRow(
            modifier = with(boxScope) { Modifier.align(Alignment.TopCenter) }
                .padding(bottom = 18.dp),
            tabs = listOf("All Sticky", "Recent", "Popular"),
            onTabSelected = TabSelectedAction(setMapView, currentTabIndex, standalone, scope)
        )
    }
}
