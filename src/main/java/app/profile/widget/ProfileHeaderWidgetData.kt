package app.profile.widget

import app.playback.PlaybackEvent
import app.playback.PlaybackSession
import com.dorririx.profile_api.data.views.IconViewData

/**
 * As a data class, equality and hashing include the mutable fields, so changing focus, lifecycle
 * or area changes both.
 */
data class ProfileHeaderWidgetData(
        var title: String?, val icon: IconViewData?,
        private val widgetId: String,
        private val isFocusable: Boolean,
        private val cached: Boolean?,
        private var hasFocus: Boolean,
        private var lifecycle: PlaybackEvent,
        private var visibleArea: Float
) : PlaybackSession {
    override fun setVisibleArea(area: Float) {
        this.visibleArea = area
    }

    override fun getVisibleArea(): Float = visibleArea

    override fun isFocusable(): Boolean = isFocusable

    override fun setHasFocus(hasFocus: Boolean) {
        this.hasFocus = hasFocus
    }

    override fun getHasFocus(): Boolean = hasFocus

    /**
     * The widget id serves as the session id.
     */
    override fun getSessionId(): String = widgetId

    override fun setLifecycle(event: PlaybackEvent) {
        this.lifecycle = event
    }

    override fun getLifecycle(): PlaybackEvent = lifecycle

}
