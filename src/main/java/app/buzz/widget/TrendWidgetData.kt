/*
 * Holds a mapped trend widget: a title and an optional trend card keyed by iid, plus the
 * PlaybackSession fields for session, playback event, focus, visibility and caching.
 */
package app.buzz.widget

import app.playback.PlaybackEvent
import app.playback.PlaybackSession
import buzz.mapper.TrendCardViewData

data class TrendWidgetData(
    val iid: String,
    val title: String?,
    val trendCard: TrendCardViewData?,
    override val sessionId: String,
    override var lifecycle: PlaybackEvent,
    override val isFocusable: Boolean,
    override var hasFocus: Boolean,
    override var visibleArea: Float,
    override val cached: Boolean?
) : PlaybackSession
