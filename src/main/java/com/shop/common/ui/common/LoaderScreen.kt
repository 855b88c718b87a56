package com.shop.common.ui.common

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import com.shop.common.api.ListState
import com.shop.common.api.shared.SharedResourceProvider
import com.shop.common.ui.style.AppDimens
import org.jetbrains.compose.resources.painterResource

/**
 * Bottom-of-list progress indicator shown while paginating more items.
 *
 * A white, full-width, fixed-height bar. It renders only while [showProgress]
 * is true and the list is in [ListState.IDLE] or [ListState.PAGINATING].
 *
 * @param showProgress whether the progress indicator should be shown.
 * @param listState    the owning screen's current [ListState].
 */
@Composable
fun BottomProgressBar(
    showProgress: MutableState<Boolean>,
    listState: ListState,
) {
    // Anything but IDLE or PAGINATING, or a false flag, draws nothing. Reading showProgress.value
    // here recomposes this whenever the flag flips.
    if (showProgress.value && (listState == ListState.IDLE || listState == ListState.PAGINATING)) {
        val spacing = AppDimens
        // The padding comes before the height and background, so the white fill covers only the
        // inner 56dp. The row takes 16 + 56 + 16 = 88dp in all.
        LoaderScreen(
            modifier = Modifier
                .padding(top = spacing.dp16, bottom = spacing.dp16)
                .fillMaxWidth()
                .height(spacing.dp56)
                .background(color = Color.White),
        )
    }
}

/**
 * Full-size box with a continuously rotating loader image in its center.
 */
@Composable
fun LoaderScreen(modifier: Modifier = Modifier) {
    val infiniteTransition = rememberInfiniteTransition()

    // The angle goes linearly from 0 to 360 every 1500ms, which is 240° per second, so it reaches
    // 180 at 750ms. On Restart it jumps from 360 back to 0, which looks the same, so the spin
    // never visibly stops.
    val angle by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1500, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        )
    )
    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        Image(
            painter = painterResource(SharedResourceProvider.icons.loader),
            contentDescription = "loader",
            modifier = Modifier.wrapContentSize().graphicsLayer { rotationZ = angle }
        )
    }
}
