/*
 * Turns a shopping-cart icon tap into a CTA click event for eventListener. Each call reads the
 * icon's click URL and the live session's user id at that moment, then wraps both as
 * ShopCartCtaViewData inside ViewEvent.CtaClick.
 */
package com.dorririx.buzz_ui_impl.ui.widget.headers

import com.dorririx.buzz_ui_impl.analytics.BuzzUiAnalytics
import com.dorririx.buzz_ui_impl.event.ViewEvent
import com.dorririx.lib_buzz_api.data.view.CtaViewData
import app.buzz.widget.FeedHeaderWidgetData
import event.EventData

/**
 * Emits a [CtaViewData.ShopCartCtaViewData] click built from the cart icon data and the
 * analytics session.
 */
internal class ShopCartClickDispatch(
    private val eventListener: (EventData) -> Unit,
    private val widgetData: FeedHeaderWidgetData,
    private val buzzAnalyticsLogger: BuzzUiAnalytics?,
) : () -> Unit {

    override fun invoke() {
        val cartClickUrl = widgetData.icon?.clickUrl
        // Null when there is no logger or no live session, and both nulls pass through unchanged.
        val userId = buzzAnalyticsLogger?.liveSession?.userId
        eventListener(
            EventData(
                ViewEvent.CtaClick(
                    CtaViewData.ShopCartCtaViewData(
                        cartClickUrl,
                        userId,
                    ),
                ),
            ),
        )
    }
}
