/*
 * Holds redirection-list content together with the PlaybackSession state fields.
 */
package app.profile.widget

import com.dorririx.profile_api.data.views.RedirectInfoData
import app.playback.PlaybackEvent
import app.playback.PlaybackSession

/**
 * Only hasFocus, lifecycle and visibleArea are var and can change after creation; every other
 * field is fixed.
 */
data class RedirectionListWidgetData(
    val headerImg: String?,
    val entries: List<RedirectInfoData>?,
    override val sessionId: String,

    override val isFocusable: Boolean,
    override val cached: Boolean?,

    override var hasFocus: Boolean,
    override var lifecycle: PlaybackEvent,

    override var visibleArea: Float,
) : PlaybackSession
