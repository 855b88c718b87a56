/*
 * Builds a wishlist event from a product's view data and passes it to the given listener. The
 * product fields are read only when send runs, so any change to the view data before that call
 * shows up in the event.
 */
package com.dorririx.buzz_ui_impl.ui.view

import app.analytics6.ProductAnalyticsData
import com.dorririx.buzz_ui_impl.event.ViewEvent
import com.dorririx.lib_buzz_api.data.view.ProductViewData
import event.EventData

class ProductLikeEventSender(
    private val eventListener: (EventData) -> Unit,
    private val viewData: ProductViewData,
    private val analyticsData: ProductAnalyticsData?,
    private val isLiked: Boolean
) {

    fun send() {
        val productId = viewData.id
        val parentProductId = viewData.parentProductId
        val productThumbnailUrl = viewData.displayMedia?.url
        // Both indices become Long, and both stay null when the analytics data is missing.
        val widgetIndex = analyticsData?.widgetIndex?.toLong()
        val productIndex = analyticsData?.productIndex?.toLong()
        val eventScope = ViewEvent.WishlistProduct(
            itemId = productId,
            parentProductId = parentProductId,
            productImgUrl = productThumbnailUrl,
            widgetIndex = widgetIndex,
            productIndex = productIndex,
            isWishListed = isLiked
        )
        eventListener.invoke(EventData(eventScope))
    }
}
