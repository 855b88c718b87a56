package app.buzz.widget

import app.playback.PlaybackEvent
import app.playback.PlaybackSession
import com.dorririx.lib_buzz_api.data.view.HorizontalListItemData

/**
 * Horizontal list as a PlaybackSession; lifecycle, hasFocus and visibleArea change in place.
 */
data class HorizontalListWidgetData(
    val iid: String,
    val title: String?,
    val nextUrl: String?,
    val horizontalCardList: ArrayList<HorizontalListItemData>?,
    override val sessionId: String,
    override var lifecycle: PlaybackEvent,
    override val isFocusable: Boolean,
    override var hasFocus: Boolean,
    override var visibleArea: Float,
    override val cached: Boolean?,
) : PlaybackSession
