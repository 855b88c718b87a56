/*
 * Builds FeedHeaderWidgetData from a FeedHeaderWidgetModel by converting its carousel media and
 * cart icon, and starts it in an unfocused, UnknownEvent playback state.
 */
package app.buzz.widget

import app.playback.PlaybackEvent
import buzz.mapper.isVideoLike
import buzz.mapper.toCartIconViewData
import buzz.mapper.toViewDataList
import com.selrofen.dorririx.bff_models.buzz.CartIconData
import com.selrofen.dorririx.bff_models.buzz.FeedHeaderWidgetModel
import com.dorririx.lib_buzz_api.data.view.FeedHeaderTitleViewData

fun FeedHeaderWidgetModel.toFeedHeaderWidgetData(
    widgetId: String,
    iid: String,
    cached: Boolean?
): FeedHeaderWidgetData {
    val carouselMediaList = carousel.toViewDataList()
    // An icon of any other type, or a null one, gives a null icon.
    val icon = (icon as? CartIconData)?.toCartIconViewData()
    // Only the first carousel item decides isFocusable; a null or empty list passes null to
    // isVideoLike.
    return FeedHeaderWidgetData(
        iid,
        FeedHeaderTitleViewData(
            title,
            hashtags
        ),
        trendId,
        bgColor,
        carouselMediaList,
        icon,
        widgetId,
        PlaybackEvent.UnknownEvent,
        carouselMediaList?.getOrNull(0).isVideoLike(), false,
        0f,
        cached
    )
}
