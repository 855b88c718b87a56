/*
 * Reacts to page focus changes and uses the view model's wishlisted-id collection as the record of
 * product ids already reported. Any widget sharing the same view model shares that record.
 */
package com.dorririx.buzz_ui_impl.ui.widget

import analytics.core.EventDao
import app.buzz.widget.WishlistWidgetData
import com.dorririx.buzz_ui_impl.ui.screen.sendImpressionEvent
import com.dorririx.buzz_ui_impl.viewModel.WishlistViewModel
import focus.PageFocus

// While focused, sends a product_viewed event once per product id.
internal class WishlistItemWidget_1_1(
    private val widgetData: WishlistWidgetData,
    private val wishlistViewModel: WishlistViewModel,
    private val analyticsManager: EventDao,
    private val extras: Map<String, String>,
) : suspend (PageFocus) -> Unit {
    override suspend fun invoke(pageFocus: PageFocus) {
        if (pageFocus.isFocused) {
            // An item without a parent product id returns here and sends nothing.
            val productId = widgetData.wishlistItemData?.parentProductId ?: return
            if (!wishlistViewModel.getWishlistedIds().contains(productId)) {
                sendImpressionEvent(
                    eventName = "product_viewed",
                    analyticsManager = analyticsManager,
                    extra = extras
                )
                // The id is added only after the event is sent, so a later focus on the same id
                // skips it. For example, if two items share id 7, only the first one focused sends
                // the event.
                wishlistViewModel.getWishlistedIds().add(productId)
            }
        }
    }
}
