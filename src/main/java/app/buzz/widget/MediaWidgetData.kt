/*
 * Holds the display-ready state of one media widget. It combines mapped view data for the profile,
 * share, reaction, CTAs, analytics and media with layout flags. It also implements
 * PlaybackSession, so code holding the object can change lifecycle, hasFocus and visibleArea in
 * place after construction. Every other field is fixed when the object is created.
 */
package app.buzz.widget

import app.playback.PlaybackEvent
import app.playback.PlaybackSession
import com.selrofen.dorririx.bff_models.buzz.CommerceDataModel
import com.dorririx.lib_buzz_api.data.model.AnalyticsData
import com.dorririx.lib_buzz_api.data.view.CtaViewData
import com.dorririx.lib_buzz_api.data.view.LabelCtaViewData
import com.dorririx.lib_buzz_api.data.view.MediaViewData
import com.dorririx.lib_buzz_api.data.view.ProfileViewData
import com.dorririx.lib_buzz_api.data.view.ReactionViewData
import com.dorririx.lib_buzz_api.data.view.ShareViewData

/**
 * When built by createMediaWidgetData, sessionId is the widget id. toBuzzItem passes it back as
 * the builder id, so it identifies the widget in both directions.
 */
data class MediaWidgetData(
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
    val commerce: CommerceDataModel?,
    val compactMode: Boolean,
    val sectionHeader: String?,
    val isAiEnhanceEnabled: Boolean?,
    override val sessionId: String,
    override var lifecycle: PlaybackEvent,
    override val isFocusable: Boolean,
    override var hasFocus: Boolean,
    override var visibleArea: Float,
    val containerAspRatio: Double?,
    override val cached: Boolean?,
) : PlaybackSession
