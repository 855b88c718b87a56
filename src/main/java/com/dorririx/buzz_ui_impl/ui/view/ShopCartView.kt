/*
 * Draws a shopping-cart icon loaded from a URL, with an optional pink count badge in its top-right
 * corner, using colors from a light or dark icon theme. ShopCartView works out two theme colors
 * once per theme. It tints the icon with the first color and rings the badge with the second. It
 * skips the icon or the badge when that field of CartIconViewData is null or empty.
 * rememberCartIconView wraps the same call in a remembered composable lambda for callers that take
 * content as a slot.
 */
package com.dorririx.buzz_ui_impl.ui.view

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorririx.composable_respository.Extension
import com.dorririx.composable_respository.NetworkImageKMP
import com.dorririx.lib_buzz_api.data.view.CartIconViewData
import app.theme.AppColors
import com.dorririx.buzz_ui_impl.util.BuzzTypography

@Composable
fun ShopCartView(
    viewData: CartIconViewData,
    modifier: Modifier,
    shopIconTheme: ShopIconTheme? = null
) {
    // Badge counts above this value are shown as "<maxCount>+"
    val maxCount = remember { 99 }
    // Icon tint: the BLACK theme gives white, and WHITE or null give black; it is remembered, so
    // it is recomputed only when the theme changes.
    val primary = remember(shopIconTheme) {
        when (shopIconTheme) {
            ShopIconTheme.BLACK -> Color.White
            ShopIconTheme.WHITE -> Color.Black
            null -> Color.Black
        }
    }
    // Badge border color, always the opposite of primary: black for BLACK, white for WHITE or
    // null.
    val secondary = remember(shopIconTheme) {
        when (shopIconTheme) {
            ShopIconTheme.BLACK -> Color.Black
            ShopIconTheme.WHITE -> Color.White
            null -> Color.White
        }
    }
    Box(
        modifier = modifier
    ) {
        // The icon is drawn only for a non-null, non-empty URL, at most 24.dp wide and kept square
        // by aspectRatio(1f).
        viewData.imageUrl?.let {
            if (it.isNotEmpty()) {
                NetworkImageKMP(
                    imageUrl = it,
                    modifier = Modifier
                        .widthIn(0.dp, 24.dp)
                        .aspectRatio(1f),
                    contentScale = ContentScale.Fit,
                    colorFilter = ColorFilter.tint(primary)
                )
            }
        }
        // The badge is a 12.dp pink circle with a 0.5.dp ring in the secondary color, and is
        // skipped when badgeCount is null or empty.
        viewData.badgeCount?.let {
            if (it.isNotEmpty()){
                Box(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .graphicsLayer {
                            // Shifts the badge down 8 pixels at draw time only, so the Box layout
                            // does not grow.
                            translationY = 8f
                        }
                        .clip(CircleShape)
                        .size(12.dp)
                        .background(AppColors.ColorPink)
                        .border(
                            0.5.dp,
                            secondary,
                            CircleShape
                        ),
                    contentAlignment = Alignment.Center
                ){
                    // The count string is parsed only to compare it with maxCount, so "150" shows
                    // "99+" and "7" shows "7"; the fontSize 8.sp argument takes precedence over
                    // the style's 12.sp.
                    Text(
                        if (with(Extension) { it.parseIntOrDefault() } > maxCount) "$maxCount+" else it,
                        color = Color.White,
                        fontSize = 8.sp,
                        style = TextStyle(
                            color = Color.White,
                            fontSize = 12.sp,
                            fontWeight = FontWeight(400),
                            fontFamily = BuzzTypography.fontFamily
                        )
                    )
                }
            }

        }
    }
}

@Composable
fun rememberCartIconView(
    viewData: CartIconViewData,
    modifier: Modifier,
    shopIconTheme: ShopIconTheme? = null
): @Composable () -> Unit {
    // The lambda is rebuilt only when viewData, shopIconTheme or modifier changes.
    return remember(viewData, shopIconTheme, modifier) {
        @Composable {
            ShopCartView(
                viewData = viewData,
                modifier = modifier,
                shopIconTheme = shopIconTheme
            )
        }
    }
}
