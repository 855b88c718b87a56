/*
 * Wraps an unwishlist click as a no-argument function that sends one ViewEvent.UnWishlistProduct,
 * with the item's parent product id and the session id, to the listener.
 */
package com.dorririx.buzz_ui_impl.ui.widget

import app.buzz.widget.WishlistWidgetData
import com.dorririx.buzz_ui_impl.event.ViewEvent
import event.EventData

// --- Event / analytics data ---
internal class UnWishlistProductEventAction(
    private val eventListener: (EventData) -> Unit,
    private val widgetData: WishlistWidgetData,
) : () -> Unit {
    override fun invoke() {
        // The product id is null when the widget has no wishlist item data, and the event is still
        // sent.
        eventListener.invoke(
            EventData(
                ViewEvent.UnWishlistProduct(
                    widgetData.wishlistItemData?.parentProductId,
                    widgetData.sessionId
                )
            )
        )
    }
}
