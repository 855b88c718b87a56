/*
 * Two icon themes, each choosing the cart icon and badge colors.
 */
package com.dorririx.buzz_ui_impl.ui.view

enum class ShopIconTheme {
    BLACK, WHITE
}
