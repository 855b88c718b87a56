package app.profile.widget

import app.playback.PlaybackEvent
import app.playback.PlaybackSession
import com.selrofen.dorririx.bff_models.buzz.CTA
import com.dorririx.profile_api.data.views.ProfileHorizontalCardData

/**
 * Equality and hashing include title and the mutable focus, lifecycle and area fields, so mutating
 * them changes both.
 */
data class ProfileHorizontalListWidgetData(
        var title: String?,
        val rowSize: Long?,
        val next: String?,
        val entries: List<ProfileHorizontalCardData>?,
        val cta: CTA?,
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
