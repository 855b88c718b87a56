package app.buzz.widget

import app.playback.PlaybackEvent
import app.playback.PlaybackSession
import com.dorririx.lib_buzz_api.data.view.HorizontalListItemData

/**
 * Horizontal list as a PlaybackSession; widgetId is the session id, and volume and visibility
 * calls act on visibleArea and hasFocus.
 */
data class HorizontalListWidgetData(
    val iid: String,
    val title: String?,
    val nextUrl: String?,
    val horizontalCardList: ArrayList<HorizontalListItemData?>?,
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

    /**
     * Reports the fixed isFocusable flag, not the current hasFocus.
     */
    override fun isVisible(): Boolean {
        return isFocusable
    }

    override fun setVisible(visible: Boolean) {
        hasFocus = visible
    }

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
