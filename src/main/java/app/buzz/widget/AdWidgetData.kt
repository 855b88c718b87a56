package app.buzz.widget

import app.playback.PlaybackEvent
import app.playback.PlaybackSession

/**
 * An ad widget as a playback session; only lifecycle, hasFocus and visibleArea change after
 * creation.
 */
data class AdWidgetData(
    val iid: String,
    val title: String?,
    val widgetId: String,
    override var lifecycle: PlaybackEvent,
    val isFocusable: Boolean,
    var hasFocus: Boolean,
    var visibleArea: Float,
    val cached: Boolean?
) : PlaybackSession {
    override fun isVisible(): Boolean {
        return isFocusable
    }

    override fun setVisible(visible: Boolean) {
        hasFocus = visible
    }


    override fun isEnabled(): Boolean {
        return hasFocus
    }

    override fun setVolume(volumeFraction: Float) {
        visibleArea = volumeFraction
    }

    override fun getVolume(): Float {
        return visibleArea
    }

    /**
     * The widget id doubles as the session id.
     */
    override fun getSessionId(): String {
        return widgetId
    }

    /**
     * Overwrites the stored event, so only the latest is kept.
     */
    override fun addLifecycleObserver(lifecycle: PlaybackEvent) {
        this.lifecycle = lifecycle
    }
}
