package app.buzz.widget

import app.playback.PlaybackEvent
import app.playback.PlaybackSession

/**
 * Banner state exposed as a PlaybackSession; hasFocus, visibleArea and lifecycle are vars so
 * session calls update this instance in place.
 */
data class BannerWidgetData(
    val subText: String?,
    val text: String?,
    val iid: String,
    val isFocusable: Boolean,
    var hasFocus: Boolean,
    override var lifecycle: PlaybackEvent,
    val widgetId: String,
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
     * Reports the fixed isFocusable flag, not hasFocus.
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
