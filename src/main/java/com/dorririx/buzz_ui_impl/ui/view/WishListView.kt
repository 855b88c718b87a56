/*
 * Draws a tinted wishlist icon inside a ripple-free clickable box and, when showNotification is
 * set, paints a two-layer dot near its top-right corner. Colors follow ShopIconTheme, with null
 * handled like WHITE. rememberWishListView wraps the composable in a lambda cached on theme and
 * notification state.
 */
package com.dorririx.buzz_ui_impl.ui.view

import com.dorririx.buzz_ui_impl.util.Error
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import com.dorririx.buzz_ui_impl.R
import com.dorririx.buzz_ui_impl.ui.common.rippleFreeClickable
import com.dorririx.composableRepository.LocalResourceImageAtom

@Composable
fun WishListView(
    modifier: Modifier,
    showNotification: Boolean,
    onClick: () -> Unit,
    shopIconTheme: ShopIconTheme?
) {
    // A BLACK theme gives a white icon; WHITE or null gives a black one.
    val iconColor = remember(shopIconTheme) {
        when (shopIconTheme) {
            ShopIconTheme.BLACK -> Color.White
            ShopIconTheme.WHITE, null -> Color.Black
        }
    }
    // The dot's outer ring always takes the opposite color to the icon, so it stands out against
    // the tinted glyph.
    val dotBgColor = remember(shopIconTheme) {
        when (shopIconTheme) {
            ShopIconTheme.BLACK -> Color.Black
            ShopIconTheme.WHITE, null -> Color.White
        }
    }
    Box(Modifier.rippleFreeClickable {
        onClick()
    }) {
        LocalResourceImageAtom(
            modifier = modifier.drawWithContent {
                // Drawing the icon first keeps the dot painted on top of it.
                drawContent()
                // Notification dot near the icon's top-right corner
                if (showNotification) {
                    // Outer radius is width/5: for a 40 px icon that is 8 px, centered at (32, 8).
                    drawCircle(
                        color = dotBgColor,
                        radius = size.width / 5,
                        center = Offset(size.width - 8, size.height / 5)
                    )
                    // The Error-colored core uses width/9, about 4.4 px at 40 px, leaving a ring
                    // of the background color.
                    drawCircle(
                        color = Error,
                        radius = size.width / 9,
                        center = Offset(size.width - 8, size.height / 5)
                    )
                }
            },
            drawableId = R.drawable.ic_wishlist,
            contentScale = ContentScale.Fit,
            colorFilter = ColorFilter.tint(iconColor)
        )
    }
}

@Composable
fun rememberWishListView(
    modifier: Modifier,
    showNotification: Boolean,
    onClick: () -> Unit,
    shopIconTheme: ShopIconTheme?
): @Composable () -> Unit {
    // Only theme and showNotification are keys, so a new modifier or onClick is ignored until one
    // of them changes.
    return remember(shopIconTheme, showNotification) {
        @Composable { WishListView(modifier, showNotification, onClick, shopIconTheme) }
    }
}
