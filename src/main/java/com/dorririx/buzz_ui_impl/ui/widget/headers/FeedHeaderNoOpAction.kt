/*
 * Shared do-nothing callback for header actions that need none.
 */
package com.dorririx.buzz_ui_impl.ui.widget.headers

/** No-op action. */
internal object FeedHeaderNoOpAction : () -> Unit {
    override fun invoke() {}
}
