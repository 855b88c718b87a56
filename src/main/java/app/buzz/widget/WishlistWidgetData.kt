/*
 * Holds one wishlist widget: an optional product keyed by iid, plus the PlaybackSession fields for
 * session id, playback event, focus, visible area and cache flag.
 */
package app.buzz.widget

import app.playback.PlaybackEvent
import app.playback.PlaybackSession
import com.dorririx.lib_buzz_api.data.view.ProductViewData

data class WishlistWidgetData(
    val iid: String,
    val wishlistItemData: ProductViewData?,
    override val sessionId: String,
    override var lifecycle: PlaybackEvent,
    override val isFocusable: Boolean,
    override var hasFocus: Boolean,
    override var visibleArea: Float,
    override val cached: Boolean?
) : PlaybackSession
