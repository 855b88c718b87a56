/*
 * Holds the display-ready state of one stream widget, laid out like MediaWidgetData. It carries
 * VibeStreamData and MediaProperties in place of media view data, and its commerce field is named
 * commerceDataModel. As a PlaybackSession, lifecycle, hasFocus and visibleArea are vars that
 * playback code can change after construction. Every other field is fixed when the object is
 * created.
 */
package app.buzz.widget

import app.playback.PlaybackEvent
import app.playback.PlaybackSession
import com.selrofen.dorririx.bff_models.buzz.CommerceDataModel
import com.dorririx.lib_buzz_api.data.model.AnalyticsData
import com.dorririx.lib_buzz_api.data.model.VibeStreamData
import com.dorririx.lib_buzz_api.data.view.CtaViewData
import com.dorririx.lib_buzz_api.data.view.LabelCtaViewData
import com.dorririx.lib_buzz_api.data.view.MediaProperties
import com.dorririx.lib_buzz_api.data.view.ProfileViewData
import com.dorririx.lib_buzz_api.data.view.ReactionViewData
import com.dorririx.lib_buzz_api.data.view.ShareViewData

/**
 * Unlike MediaWidgetData, it has no containerAspRatio or isAiEnhanceEnabled field.
 */
data class StreamWidgetData(
    val iid: String,
    val title: String?,
    val suggLabel: String?,
    val viewCount: String?,
    val profile: ProfileViewData?,
    val share: ShareViewData?,
    val reaction: ReactionViewData?,
    val cta: CtaViewData?,
    val labelCta: LabelCtaViewData?,
    val stream: VibeStreamData?,
    val analyticsData: AnalyticsData?,
    val commerceDataModel: CommerceDataModel?,
    val compactMode: Boolean,
    val sectionHeader: String?,
    val properties: MediaProperties?,
    override val sessionId: String,
    override var lifecycle: PlaybackEvent,
    override val isFocusable: Boolean,
    override var hasFocus: Boolean,
    override var visibleArea: Float,
    override val cached: Boolean?
): PlaybackSession
