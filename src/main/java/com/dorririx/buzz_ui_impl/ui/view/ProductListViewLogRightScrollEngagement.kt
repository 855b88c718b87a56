/*
 * Sends a rightward scroll engagement event with the analytics data marked as a successful call
 * and sized to the loaded list. The scroll type is chosen from the auto-scroll flag. Afterwards it
 * records in shared state that the scroll event was logged.
 */
package com.dorririx.buzz_ui_impl.ui.view

import androidx.compose.runtime.MutableState
import androidx.paging.compose.LazyPagingItems
import com.dorririx.buzz_ui_impl.analytics.BuzzUiAnalytics
import com.dorririx.lib_analytics.EngagementEventScope
import com.dorririx.lib_buzz_api.data.view.ProductViewData
import app.analytics6.ProductAnalyticsData

internal suspend fun logRightScrollEngagement(
    engagementScope: EngagementEventScope?,
    buzzAnalyticsLogger: BuzzUiAnalytics?,
    productAnalyticsData: ProductAnalyticsData?,
    pagerList: LazyPagingItems<ProductViewData>?,
    isAutoScroll: MutableState<Boolean>,
    scrollingEventLogged: MutableState<Boolean>,
) {
    val eventScope = engagementScope
    val logger = buzzAnalyticsLogger
    if (logger != null) {
        val analyticsData = productAnalyticsData
        // apiLength counts only loaded items in the current snapshot, with placeholders left out;
        // it is null when there is no pager list, and the whole copy is null without analytics
        // data.
        val updatedAnalyticsData = analyticsData?.copy(
            apiStatus = "success",
            apiLength = pagerList?.itemSnapshotList?.items?.size
        )
        // scrollType is "auto_scroll" when isAutoScroll is true and "manual_scroll" otherwise.
        logger.trackScrollEngagement(
            eventScope = eventScope,
            direction = "right",
            scrollType = if (isAutoScroll.value) {
                "auto_scroll"
            } else {
                "manual_scroll"
            },
            productAnalyticsData = updatedAnalyticsData
        )
    }
    // The flag is set even when the logger is null, so the event counts as logged whether or not
    // anything was sent.
    scrollingEventLogged.value = true
}
