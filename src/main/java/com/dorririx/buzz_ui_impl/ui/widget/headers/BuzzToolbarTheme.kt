/*
 * Holds the background colour, optional primary icon, logo drawable and shop-icon theme that a
 * toolbar is drawn with.
 */
package com.dorririx.buzz_ui_impl.ui.widget.headers

import androidx.annotation.DrawableRes
import androidx.compose.ui.graphics.Color
import com.dorririx.buzz_ui_impl.ui.view.ShopIconTheme
import com.dorririx.common.R

data class BuzzToolbarTheme(
    val bgColor: Color,
    val primaryIconDrawableId: Int?,
    @DrawableRes val dorririxLogoDrawableId: Int,
    val rightIconTheme: ShopIconTheme
) {
    /**
     * Sets a black background, the brand logo and the white shop icon, so only the primary icon is
     * chosen by the caller.
     */
    constructor(primaryIconDrawableId: Int? = null) : this(
        Color.Black,
        primaryIconDrawableId,
        R.drawable.ic_dorririx_brand_logo,
        ShopIconTheme.WHITE
    )
}
