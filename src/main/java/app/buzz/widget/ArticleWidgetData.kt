/*
 * Holds what an article widget shows (title, labels, view count, profile, share, reactions, calls
 * to action, media, description and analytics) alongside the PlaybackSession state that tracks its
 * lifecycle, focus and visibility.
 */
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
 * Only iid and the session id and flags must be set; every content field may be null when its part
 * of the model is missing.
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
    override val sessionId: String,
    override var lifecycle: PlaybackEvent,
    override val isFocusable: Boolean,
    override var hasFocus: Boolean,
    override var visibleArea: Float,
    override val cached: Boolean?,
) : PlaybackSession
