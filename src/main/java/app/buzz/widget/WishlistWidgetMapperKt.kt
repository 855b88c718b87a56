package app.buzz.widget

import app.playback.PlaybackEvent
import buzz.mapper.fromProductModel
import com.selrofen.dorririx.bff_models.buzz.WishlistWidgetModel

fun WishlistWidgetModel.toBuzzWidget(
    widgetId: String,
    iid: String,
    cached: Boolean?
): WishlistWidgetData {
    return WishlistWidgetData(
        iid = iid,
        wishlistItemData = product?.let { fromProductModel(it, true) },
        sessionId = widgetId,
        lifecycle = PlaybackEvent.UnknownEvent,
        isFocusable = false,
        hasFocus = false,
        visibleArea = 0f,
        cached = cached
    )
}
