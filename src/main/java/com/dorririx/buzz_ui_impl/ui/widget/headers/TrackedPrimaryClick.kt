/*
 * Handles a primary CTA click by reporting passive engagement on the captured scope, then
 * recording the event in a shared state cell.
 */
package com.dorririx.buzz_ui_impl.ui.widget.headers

import androidx.compose.runtime.MutableState
import com.dorririx.buzz_ui_impl.analytics.BuzzUiAnalytics
import com.dorririx.buzz_ui_impl.event.ViewEvent
import com.dorririx.lib_analytics.EngagementEventScope

/** Logs a primary CTA click engagement, then latches the clicked [ViewEvent]. */
internal class TrackedPrimaryClick(
    private val buzzAnalyticsLogger: BuzzUiAnalytics?,
    private val thisTrackEngagementEvent: EngagementEventScope,
    private val primaryClickEvent: MutableState<ViewEvent?>,
) : (ViewEvent) -> Unit {

    override fun invoke(it: ViewEvent) {
        buzzAnalyticsLogger?.trackPassiveEngagement(thisTrackEngagementEvent)
        // Overwrites any earlier event, so only the latest click is kept, and readers of the state
        // recompose.
        primaryClickEvent.value = it
    }
}
