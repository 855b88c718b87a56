/*
 * Carries an ad widget's id and title plus PlaybackSession state; lifecycle, hasFocus and
 * visibleArea are var, so they change in place.
 */
package app.buzz.widget

import app.playback.PlaybackEvent
import app.playback.PlaybackSession

data class AdWidgetData(
    val iid: String,
    val title: String?,
    override val sessionId: String,
    override var lifecycle: PlaybackEvent,
    override val isFocusable: Boolean,
    override var hasFocus: Boolean,
    override var visibleArea: Float,
    override val cached: Boolean?
) : PlaybackSession
