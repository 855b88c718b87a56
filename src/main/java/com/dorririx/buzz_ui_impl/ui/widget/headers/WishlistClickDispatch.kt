/*
 * Turns a wishlist toolbar tap into a fixed WishlistIconToolbarClick event for eventListener.
 */
package com.dorririx.buzz_ui_impl.ui.widget.headers

import com.dorririx.buzz_ui_impl.event.ViewEvent
import event.EventData

/** Publishes [ViewEvent.WishlistIconToolbarClick] to [eventListener]. */
internal class WishlistClickDispatch(
    private val eventListener: (EventData) -> Unit,
) : () -> Unit {

    /**
     * Every call sends the same event, which carries no data.
     */
    override fun invoke() {
        eventListener(EventData(ViewEvent.WishlistIconToolbarClick))
    }
}
