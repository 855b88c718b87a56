package app.buzz.widget

import app.playback.PlaybackEvent
import app.playback.PlaybackSession
import com.dorririx.lib_buzz_api.data.view.CartIconViewData
import com.dorririx.lib_buzz_api.data.view.FeedHeaderTitleViewData
import com.dorririx.lib_buzz_api.data.view.MediaViewData

/**
 * Header state as a PlaybackSession; lifecycle, hasFocus and visibleArea change in place.
 */
data class FeedHeaderWidgetData(
    val iid: String,
    val feedHeaderTitleViewData: FeedHeaderTitleViewData?,
    val trendId: String?,
    val bgColor: String?,
    val carouselMediaList: ArrayList<MediaViewData>?,
    val icon: CartIconViewData?,
    override val sessionId: String,
    override var lifecycle: PlaybackEvent,
    override val isFocusable: Boolean,
    override var hasFocus: Boolean,
    override var visibleArea: Float,
    override val cached: Boolean?,
) : PlaybackSession
