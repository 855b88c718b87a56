/*
 * Carries only PlaybackSession state and no content fields; createUnknownWidget builds instances
 * with fixed defaults.
 */
package app.profile.widget

import app.playback.PlaybackEvent
import app.playback.PlaybackSession

data class UnknownProfileWidgetData(
    override val isFocusable: Boolean,
    override val sessionId: String,
    override val cached: Boolean?,
    override var hasFocus: Boolean,
    override var lifecycle: PlaybackEvent,
    override var visibleArea: Float,
) : PlaybackSession
