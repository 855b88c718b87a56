/*
 * Draws a cart icon loaded from a URL with an optional circular count badge in its top-end corner,
 * with colors set by a nullable ShopIconTheme. rememberCartIconView wraps ShopCartView in a
 * remembered composable lambda, so callers can pass it around as slot content.
 */
package com.dorririx.buzz_ui.ui.view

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
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorririx.buzz_ui.util.BadgeColor
import com.dorririx.buzz_ui.util.BuzzTheme
import com.dorririx.composableRepository.ImageUtil
import com.dorririx.composableRepository.toIntOrDefault
import im.StickerView

@Composable
fun ShopCartView(viewData: StickerView,
                 modifier: Modifier,
                 theme: ShopIconTheme? = null) {
    // A BLACK theme gives a white icon, while WHITE or null gives black; remember recomputes this
    // only when theme changes.
    val iconTint = remember(theme) {
        when (theme) {
            ShopIconTheme.BLACK -> Color.White
            ShopIconTheme.WHITE -> Color.Black
            null -> Color.Black
        }
    }
    // The badge border always takes the opposite color of the icon tint, for example a black
    // border on a BLACK theme with a white icon.
    val badgeBorderColor = remember(theme) {
        when (theme) {
            ShopIconTheme.BLACK -> Color.Black
            ShopIconTheme.WHITE -> Color.White
            null -> Color.White
        }
    }
    Box(modifier = modifier) {
        // The icon is skipped when iconUrl is null or empty; otherwise it is square and at most
        // 24dp wide.
        viewData.iconUrl?.takeIf { it.isNotEmpty() }?.let {
            ImageUtil(
                url = it,
                modifier = Modifier
                    .widthIn(0.dp, 24.dp)
                    .aspectRatio(1f),
                colorFilter = ColorFilter.tint(iconTint),
                contentScale = ContentScale.FillWidth,
            )
        }
        // The badge appears only for a non-null, non-empty count. The shadow layer comes before
        // the clip so the elevation applies to the whole 12dp circle.
        if (viewData.count.isNullOrEmpty().not()) {
            Box(modifier = Modifier
                .align(Alignment.TopEnd)
                .graphicsLayer { shadowElevation = 8f }
                .clip(CircleShape)
                .size(12.dp)
                .background(BadgeColor)
                .border(
                    0.5.dp,
                    badgeBorderColor,
                    CircleShape
                ), contentAlignment = Alignment.Center
            ) {
                // The text is capped for the 12dp circle: when toIntOrDefault gives more than 99,
                // for example 150, it shows "99+", and otherwise the raw count string, such as
                // "42", is shown unchanged.
                Text(
                    text = if (viewData.count.toIntOrDefault() > 99) "99+"
                    else viewData.count.toString(),
                    color = Color.White,
                    fontSize = 8.sp,
                    style = BuzzTheme.typography.badge.copy(fontSize = 8.sp)
                )
            }
        }
    }
}

@Preview(showBackground = true)
@Composable
fun ShopCartViewPreview() {
    // Renders the view with sample sticker data, the default theme and a bare Modifier.
    ShopCartView(
        StickerView(
            "4",
            "https://cdn-icons-png.flaticon.com/512/25/25619.png",
            ""
        ), modifier = Modifier
    )
}

/**
 * The lambda is cached per viewData, theme and modifier.
 */
@Composable
fun rememberCartIconView(
    viewData: StickerView,
    modifier: Modifier,
    theme: ShopIconTheme? = null
): @Composable () -> Unit =
    remember(viewData, theme, modifier) {
        {
            // The remembered lambda keeps its identity across recompositions, so a slot that
            // receives it sees the same instance until a key changes.
            ShopCartView(viewData, modifier, theme)
        }
    }
