package app.buzz.widget

import app.playback.PlaybackEvent
import app.playback.PlaybackSession

/**
 * Minimal widget data without any widget-specific content.
 */
class PlaceholderWidgetData(
    private val title: String?,
    override val sessionId: String,
    override var lifecycle: PlaybackEvent,
    override val isFocusable: Boolean,
    override var hasFocus: Boolean,
    override var visibleArea: Float,
    override val cached: Boolean?
) : PlaybackSession
