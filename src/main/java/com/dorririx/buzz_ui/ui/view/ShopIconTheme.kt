/*
 * Two themes that ShopCartView maps to icon and badge-border colors.
 */
package com.dorririx.buzz_ui.ui.view

enum class ShopIconTheme {
    BLACK,
    WHITE
}
