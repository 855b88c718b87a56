/*
 * Draws the header's primary CTA inside an engagement-tracking scope and wires its clicks to
 * analytics and a shared state cell. The constructor captures layout, theme and scroll values, and
 * invoke passes them unchanged to PrimaryCta with the long-click callback. A CTA click runs
 * TrackedPrimaryClick, which logs engagement and then stores the clicked event in
 * primaryClickEvent.
 */
package com.dorririx.buzz_ui_impl.ui.widget.headers

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.dorririx.buzz_ui_api.data.BuzzUIParams
import com.dorririx.buzz_ui_impl.analytics.BuzzUiAnalytics
import com.dorririx.buzz_ui_impl.event.ViewEvent
import com.dorririx.lib_analytics.EngagementEventScope

/**
 * Renders the primary CTA inside an engagement-tracking scope; its clicks go through
 * [TrackedPrimaryClick].
 */
internal class FeedHeaderTrackedContent(
    private val isDeeperExperience: Boolean,
    private val isTrendPage: Boolean,
    private val buzzToolbarTheme: BuzzToolbarTheme,
    private val percentageScrolled: Float,
    private val headerScrollPercentage: Float,
    private val buzzUIParams: BuzzUIParams?,
    private val onPrimaryCtaLongClick: () -> Unit,
    private val buzzAnalyticsLogger: BuzzUiAnalytics?,
    private val primaryClickEvent: MutableState<ViewEvent?>,
) {

    @Composable
    fun invoke(thisTrackEngagementEvent: EngagementEventScope) {
        // The click handler is not remembered, so it is rebuilt on each recomposition and always
        // captures the current scope.
        PrimaryCta(
            isDeeperExperience,
            isTrendPage,
            buzzToolbarTheme,
            percentageScrolled,
            headerScrollPercentage,
            buzzUIParams,
            onPrimaryCtaLongClick,
            TrackedPrimaryClick(buzzAnalyticsLogger, thisTrackEngagementEvent, primaryClickEvent),
        )
    }
}
