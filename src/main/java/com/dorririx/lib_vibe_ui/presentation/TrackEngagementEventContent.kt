/*
 * Composable content for an engagement event scope that renders the fragment's bottom canvas,
 * passing it an action and the current sticky creation visibility. When the action runs, it
 * records the previous text, marks sticky creation visible, logs an engagement carrying the zoom
 * percent, and then asks the view model to open sticky creation.
 */
package com.dorririx.lib_vibe_ui.presentation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.dorririx.lib_vibe_ui.kmp.analytics.EngagementEventScope
import composable.ComposableContent

internal class TrackEngagementEventContent(
    private val fragment: VibeFragment,
    private val isStickyCreationVisible: MutableState<Boolean>
) : ComposableContent<EngagementEventScope> {

    @Composable
    override fun EngagementEventScope.Content() {

        VibeFragment.invokeBottomCanvasView(fragment, {
            VibeFragment.getVibeAnalyticsLoggerOf(fragment).setPreviousText(
                "add_sticky_button"
            )
            isStickyCreationVisible.value = true

            VibeFragment.getVibeAnalyticsLoggerOf(fragment).logAvailableStickiesEngagement(
                scope = this,
                labelText = (VibeFragment.getActivityZoneOf(fragment).zoomPercentState().value as Number).toInt()
                    .toString()
            )
            VibeFragment.getViewModelOf(fragment).openStickyCreation()

        }, isStickyCreationVisible.value)

    }

}
