/*
 * Display modes for a wishlist item; WishlistItemWidget_3_2 always passes NORMAL.
 */
package com.dorririx.buzz_ui_impl.ui.widget

enum class WishlistUiMode {
    NORMAL,
    COMPACT
}
