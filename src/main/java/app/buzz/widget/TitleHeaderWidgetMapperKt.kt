/*
 * Converts a TitleHeaderWidgetModel into TitleHeaderWidgetData, which toWidgetItem can then turn
 * into FeedHeaderWidgetData.
 */
package app.buzz.widget

import app.playback.PlaybackEvent
import buzz.mapper.toCartIconViewData
import com.selrofen.dorririx.bff_models.buzz.CartIconData
import com.selrofen.dorririx.bff_models.buzz.TitleHeaderWidgetModel

/**
 * The four nulls fill the positions between iid and icon, so title, subtitle and image are not
 * carried over, while the icon and session state are.
 */
fun TitleHeaderWidgetData.toWidgetItem(): FeedHeaderWidgetData =
    FeedHeaderWidgetData(
        iid,
        null,
        null,
        null,
        null,
        icon,
        sessionId,
        lifecycle,
        isFocusable,
        hasFocus,
        visibleArea,
        cached
    )

fun TitleHeaderWidgetModel.toTitleHeaderWidget(
    widgetId: String,
    iid: String,
    cached: Boolean?
): TitleHeaderWidgetData {
    // An icon that is not CartIconData becomes null, and the widget starts unfocusable and
    // unfocused.
    return TitleHeaderWidgetData(
        iid = iid,
        title = title,
        subTitle = subtitle,
        imageUrl = image,
        icon = icon?.let { it as? CartIconData }?.toCartIconViewData(),
        sessionId = widgetId,
        lifecycle = PlaybackEvent.UnknownEvent,
        isFocusable = false,
        hasFocus = false,
        visibleArea = 0f,
        cached = cached
    )
}
