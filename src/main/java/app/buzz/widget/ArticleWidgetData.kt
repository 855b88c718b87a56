package app.buzz.widget

import app.playback.PlaybackEvent
import app.playback.PlaybackSession
import com.dorririx.lib_buzz_api.data.model.AnalyticsData
import com.dorririx.lib_buzz_api.data.view.CtaViewData
import com.dorririx.lib_buzz_api.data.view.LabelCtaViewData
import com.dorririx.lib_buzz_api.data.view.MediaViewData
import com.dorririx.lib_buzz_api.data.view.ProfileViewData
import com.dorririx.lib_buzz_api.data.view.ReactionViewData
import com.dorririx.lib_buzz_api.data.view.ShareViewData

/**
 * The var fields are part of equals and hashCode, so both change as playback state changes.
 */
data class ArticleWidgetData(
    val iid: String,
    val title: String?,
    val suggLabel: String?,
    val viewCount: String?,
    val profile: ProfileViewData?,
    val share: ShareViewData?,
    val reaction: ReactionViewData?,
    val cta: CtaViewData?,
    val labelCta: LabelCtaViewData?,
    val analyticsData: AnalyticsData?,
    val media: MediaViewData?,
    val shortDescription: String?,
    val widgetId: String,
    override var lifecycle: PlaybackEvent,
    val isFocusable: Boolean,
    var hasFocus: Boolean,
    var visibleArea: Float,
    val cached: Boolean?,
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
