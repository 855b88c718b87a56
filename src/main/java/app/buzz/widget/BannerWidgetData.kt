/*
 * Holds a banner's text and subtext together with PlaybackSession state, where lifecycle, hasFocus
 * and visibleArea are mutable and change in place.
 */
package app.buzz.widget

import app.playback.PlaybackEvent
import app.playback.PlaybackSession

data class BannerWidgetData(
    val subText: String?,
    val text: String?,
    val iid: String,
    override val isFocusable: Boolean,
    override var hasFocus: Boolean,
    override var lifecycle: PlaybackEvent,
    override val sessionId: String,
    override var visibleArea: Float,
    override val cached: Boolean?,
) : PlaybackSession
