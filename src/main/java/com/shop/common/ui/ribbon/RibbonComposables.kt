/*
 * Draws ribbon-shaped labels, each made of a colored box holding the caller's content next to a
 * stretched tail image. LeftRibbon places the tail after the box and aligns the content to the
 * start. RightRibbon mirrors this, with the tail first and the content aligned to the end. Both
 * the box and the tail fill the row's height, so the height the caller's modifier allows sets how
 * tall the ribbon is.
 */
package com.shop.common.ui.ribbon

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale

import com.selrofen.shop.copona.injector.generated.resources.Res
import com.selrofen.shop.copona.injector.generated.resources.ribbon_tail
import com.shop.common.ui.style.AppColors
import com.shop.common.ui.style.AppDimens

import org.jetbrains.compose.resources.painterResource

/**
 * The caller's content sits inside the colored box, and the tail image follows it in the row's
 * layout direction.
 */
@Composable
fun LeftRibbon(
    modifier: Modifier,
    content: @Composable () -> Unit
) {
    Row(
        modifier = modifier.wrapContentWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Padding puts the outer inset at the start and the tail-side inset at the end, so the gap
        // before the tail follows ribbonTailPadding.
        Box(
            modifier = Modifier.fillMaxHeight().wrapContentWidth()
                .background(AppColors.colorPalette24)
                .background(AppColors.colorPalette24)
                .padding(start = AppDimens.ribbonOuterPadding, end = AppDimens.ribbonTailPadding),
            contentAlignment = Alignment.CenterStart
        ) {
            content()
        }
        // FillBounds stretches the tail to the row's height without keeping its aspect ratio, so
        // its edge matches the box height.
        Image(
            painter = painterResource(Res.drawable.ribbon_tail),
            contentDescription = "ribbon_tail",
            modifier = Modifier.fillMaxHeight().wrapContentWidth(),
            contentScale = ContentScale.FillBounds
        )
    }
}

@Composable
fun RightRibbon(
    modifier: Modifier,
    content: @Composable () -> Unit
) {
    Row(
        modifier = modifier.wrapContentHeight(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = painterResource(Res.drawable.ribbon_tail),
            contentDescription = "ribbon_tail",
            modifier = Modifier.fillMaxHeight().wrapContentWidth(),
            contentScale = ContentScale.FillBounds
        )
        // Padding mirrors LeftRibbon: the tail-side inset is at the start next to the image, and
        // the outer inset is at the end.
        Box(
            modifier = Modifier.fillMaxHeight().wrapContentWidth()
                .background(AppColors.colorPalette24)
                .background(AppColors.colorPalette24)
                .padding(start = AppDimens.ribbonTailPadding, end = AppDimens.ribbonOuterPadding),
            contentAlignment = Alignment.CenterEnd
        ) {
            content()
        }
    }
}
