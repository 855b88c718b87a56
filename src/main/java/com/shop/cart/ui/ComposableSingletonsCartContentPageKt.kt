/*
 * Holds two reusable composable lambdas: a header warning that some bag items are out of stock and
 * asking the user to remove them before checkout, and a lambda that draws nothing. The header is
 * typed as a LazyItemScope extension, so it can be passed directly as a lazy list item's content,
 * as OutOfStockItemsBuilder does.
 */
package com.shop.cart.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import com.shop.common.ui.style.AppColors
import com.shop.common.ui.style.AppDimens
import com.shop.common.ui.util.showStyledText

/**
 * Being an object, it builds these lambdas once, and every caller shares the same instances.
 */
object ComposableSingletonsCartContentPageKt {

    /**
     * The title and subtitle are separated by an 8 spacer, and a 16 spacer after the subtitle
     * keeps the first row below the header from touching it.
     */
    val outOfStockHeader: @Composable LazyItemScope.() -> Unit = {
        showStyledText(
            text = "Some of the items in your bag are out of stock.",
            textSize = AppDimens.sp22,
            textColor = AppColors.colorPalette27,
            textFontWeight = FontWeight.Bold,
            modifier = Modifier.wrapContentHeight(),
            isSingleLineText = true,
            maxTextLine = 2
        )
        Spacer(modifier = Modifier.height(AppDimens.dp8))
        showStyledText(
            text = "Remove them from your bag to checkout.",
            textSize = AppDimens.sp12,
            textColor = AppColors.colorPalette34,
            textFontWeight = FontWeight.Normal,
            modifier = Modifier
                .padding(start = AppDimens.dp16)
                .fillMaxWidth()
                .wrapContentWidth(),
            isSingleLineText = true,
            maxTextLine = 1
        )
        Spacer(modifier = Modifier.height(AppDimens.dp16))
    }

    // Content that renders nothing.
    val emptyContent: @Composable () -> Unit = {}

}
