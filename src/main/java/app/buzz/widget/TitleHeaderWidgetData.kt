/*
 * Holds a mapped title header: display text, image and icon keyed by iid, plus the PlaybackSession
 * fields for session id, playback event, focus, visible area and cache flag.
 */
package app.buzz.widget

import app.playback.PlaybackEvent
import app.playback.PlaybackSession
import com.dorririx.lib_buzz_api.data.view.CartIconViewData

data class TitleHeaderWidgetData(
    val iid: String,
    val title: String?,
    val subTitle: String?,
    val imageUrl: String?,
    val icon: CartIconViewData?,
    override val sessionId: String,
    override var lifecycle: PlaybackEvent,
    override val isFocusable: Boolean,
    override var hasFocus: Boolean,
    override var visibleArea: Float,
    override val cached: Boolean?
) : PlaybackSession
