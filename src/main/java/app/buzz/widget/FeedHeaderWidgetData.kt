package app.buzz.widget

import app.playback.PlaybackEvent
import app.playback.PlaybackSession
import com.dorririx.lib_buzz_api.data.view.CartIconViewData
import com.dorririx.lib_buzz_api.data.view.FeedHeaderTitleViewData
import com.dorririx.lib_buzz_api.data.view.MediaViewData

/**
 * Header state as a PlaybackSession: setVolume and getVolume use visibleArea, isVisible reads
 * isFocusable, and setVisible writes hasFocus.
 */
data class FeedHeaderWidgetData(
    val iid: String,
    val feedHeaderTitleViewData: FeedHeaderTitleViewData?,
    val trendId: String?,
    val bgColor: String?,
    val carouselMediaList: ArrayList<MediaViewData?>?,
    val icon: CartIconViewData?,
    val widgetId: String,
    override var lifecycle: PlaybackEvent,
    val isFocusable: Boolean,
    var hasFocus: Boolean,
    var visibleArea: Float,
    val cached: Boolean?,
) :
    PlaybackSession {

    override fun setVolume(volume: Float) {
        visibleArea = volume
    }

    override fun getVolume(): Float {
        return visibleArea
    }

    override fun isVisible(): Boolean {
        return isFocusable
    }

    override fun setVisible(visible: Boolean) {
        hasFocus = visible
    }

    /**
     * Returns hasFocus, the value setVisible writes; isFocusable stays fixed after construction.
     */
    override fun isEnabled(): Boolean {
        return hasFocus
    }

    override fun getSessionId(): String {
        return widgetId
    }

    override fun addLifecycleObserver(event: PlaybackEvent) {
        lifecycle = event
    }
}
