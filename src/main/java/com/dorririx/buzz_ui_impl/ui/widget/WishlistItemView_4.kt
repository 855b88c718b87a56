/*
 * An object usable as a no-argument callback that does nothing when invoked.
 */
package com.dorririx.buzz_ui_impl.ui.widget

internal object WishlistItemView_4 : () -> Unit {
    override fun invoke(): Unit {
    }
}
