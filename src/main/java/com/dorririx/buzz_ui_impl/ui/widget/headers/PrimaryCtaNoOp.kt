package com.dorririx.buzz_ui_impl.ui.widget.headers

import com.dorririx.buzz_ui_impl.event.ViewEvent

/** Default no-op click handler for the primary CTA. */
internal object PrimaryCtaNoOp : (ViewEvent) -> Unit {
    /**
     * Ignores the event, so nothing is stored or logged.
     */
    override fun invoke(it: ViewEvent) {}
}
