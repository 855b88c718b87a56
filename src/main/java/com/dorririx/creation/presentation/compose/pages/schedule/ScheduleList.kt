/*
 * Draws a horizontally padded, scrollable column of schedule entries and picks a composable for
 * each entry from its first element's type. The vibe-widgets gate is read from the feature
 * registry when this function runs and is passed only to info cards.
 */
package com.dorririx.creation.presentation.compose.pages.schedule

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder

@Composable
fun SLLazyColumn(
    list: List<Pair<ScheduleItem, String>>,
    scheduleListener: ((ScheduleEvent) -> Unit)?,
) {
    // Read once here, outside the item lambdas, so every info card built in this pass gets the
    // same gate value.
    val enableVibeWidgets = FeatureRegistriesComponentHolder.component().liveFeatureGates.vibeWidgetsFeature().isEnabled
    LazyColumn(
        modifier = Modifier.fillMaxWidth(1f).padding(horizontal = 20.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        items(list) { item ->
            when (item.first.type) {
                // The info card gets the whole pair, including its string, together with the
                // listener and the gate.
                SType.ITEM -> ScheduleInfoPage(
                    item,
                    scheduleListener,
                    enableVibeWidgets
                )
                // The add card gets only the listener, while the max card gets neither, so it
                // cannot send events.
                SType.ADD -> ScheduleAddPage(scheduleListener)
                SType.MAX -> ScheduleMaxPage()
                else -> {}

            }
        }
    }
}
