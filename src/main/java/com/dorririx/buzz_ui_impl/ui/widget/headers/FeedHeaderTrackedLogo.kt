package com.dorririx.buzz_ui_impl.ui.widget.headers

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.dorririx.buzz_ui_impl.analytics.BuzzUiAnalytics
import com.dorririx.lib_analytics.EngagementEventScope

/**
 * Renders the Dorririx logo inside an engagement-tracking scope; a logo click is reported to
 * [buzzAnalyticsLogger], a long click goes to the optional [onLogoLongClick].
 */
internal class FeedHeaderTrackedLogo(
    private val isDeeperExperience: Boolean,
    private val buzzToolbarTheme: BuzzToolbarTheme,
    private val percentageScrolled: Float,
    private val headerScrollPercentage: Float,
    private val onLogoLongClick: (() -> Unit)?,
    private val buzzAnalyticsLogger: BuzzUiAnalytics?,
) {

    @Composable
    fun invoke(thisTrackEngagementEvent: EngagementEventScope) {
        // The tap ends the engagement scope instead of calling a click callback. Remembering the
        // long-click lambda keyed on onLogoLongClick keeps it the same until that callback
        // changes.
        DorririxLogo(
            isDeeperExperience,
            buzzToolbarTheme,
            percentageScrolled,
            headerScrollPercentage,
            {
                buzzAnalyticsLogger?.endEngagementScope(thisTrackEngagementEvent)
            },
            remember(onLogoLongClick) { { onLogoLongClick?.invoke() } },
        )
    }
}
