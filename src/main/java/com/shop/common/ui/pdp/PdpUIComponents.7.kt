package com.shop.common.ui.pdp

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import com.shop.common.api.data.ProductSize
import com.shop.common.api.shared.SharedResourceProvider
import com.shop.common.ui.style.AppColors
import com.shop.common.ui.style.AppDimens
import com.shop.common.ui.util.SpacerHorizontalAtom
import com.shop.common.ui.util.SpacerVerticalAtom
import com.shop.common.ui.util.showStyledText
import org.jetbrains.compose.resources.painterResource

/**
 * Shows an optional sold-out notice above a horizontal row of size chips. Only an explicit true
 * for outOfStock counts as sold out; null behaves like false.
 */
@Composable
fun ProductSizeItemsView(
    productSize: ProductSize,
    onSizeClick: (String, Long, Int) -> Unit,
    isFromBottomSheet: Boolean,
    selectedVariantId: Long?,
    selectedItem: MutableState<Long?>,
    outOfStock: Boolean? = false,
) {
    Column(
        modifier = Modifier.fillMaxWidth()
            .wrapContentHeight()
            .padding(
                start = AppDimens.screenHorizontalPadding,
                end = AppDimens.screenHorizontalPadding
            )
    ) {
        if (outOfStock == true) {
            showStyledText(
                mText = "This product is sold out.",
                mFontSize = AppDimens.bodyTextSize,
                mTextColor = AppColors.soldOutTextColor,
                mFontWeight = FontWeight.Medium,
                modifier = Modifier.wrapContentWidth()
            )
            SpacerVerticalAtom(space = AppDimens.sectionSpacing)
        }
        // Null sizes are treated as an empty list: with outOfStock true, (0 != 1) still holds, so
        // the heading shows over an empty row.
        val sizes = productSize.size
        // A sold-out product whose only size has no stock shows no size picker
        if (outOfStock != true ||
            (sizes?.size ?: 0) != 1 ||
            sizes?.get(0)?.quantity != 0
        ) {
            showStyledText(
                mText = "Select Size",
                mFontSize = AppDimens.bodyTextSize,
                mTextColor = Color.Black,
                mFontWeight = FontWeight.Bold,
                modifier = Modifier.wrapContentWidth()
            )
            SpacerVerticalAtom(space = AppDimens.sectionSpacing)
            LazyRow(
                modifier = Modifier.fillMaxWidth().wrapContentHeight(),
            ) {
                // A chip is unavailable only when quantity is exactly 0; a null quantity counts as
                // available. All chips share selectedItem, so only one selection exists at a time.
                itemsIndexed(sizes ?: emptyList()) { index, size ->
                    ProductSizeItem(
                        size,
                        index,
                        onSizeClick,
                        selectedItem,
                        (size.quantity == 0)
                    )
                }
            }
        }
    }
}

@Composable
fun ReviewPercentComposable(
    ratingLabel: String?,
    ratingPercentLabel: String?,
    ratingPercent: Int?
) {
    Row(
        modifier = Modifier.fillMaxWidth()
            .wrapContentHeight()
            .padding(
                vertical = AppDimens.rowVerticalPadding
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Unspecified tint keeps the drawable's own colours instead of tinting it.
        Icon(
            painterResource(SharedResourceProvider.instance.ratingIcon),
            contentDescription = "drawable icons",
            modifier = Modifier
                .size(AppDimens.iconSize),
            tint = Color.Unspecified,
        )
        SpacerHorizontalAtom(space = AppDimens.itemSpacing)
        // A null label renders as empty text, so the bar and percent keep their positions in the
        // row.
        showStyledText(
            mText = ratingLabel ?: "",
            mFontSize = AppDimens.bodyTextSize,
            mTextColor = AppColors.ratingColor,
            mFontWeight = FontWeight.Normal,
        )
        SpacerHorizontalAtom(space = AppDimens.itemSpacing)
        // Maps a 0–100 percent onto the indicator's 0–1 range, so 75 gives 0.75. A null percent
        // shows an empty bar.
        LinearProgressIndicator(
            progress = if (ratingPercent != null) ratingPercent.toFloat() / 100 else 0.0f,
            modifier = Modifier
                .width(AppDimens.progressBarWidth)
                .clip(RoundedCornerShape(AppDimens.itemSpacing)),
            color = AppColors.ratingColor,
        )
        SpacerHorizontalAtom(space = AppDimens.itemSpacing)
        showStyledText(
            mText = ratingPercentLabel ?: "",
            mFontSize = AppDimens.bodyTextSize,
            mTextColor = AppColors.ratingColor,
            mFontWeight = FontWeight.Normal,
        )
    }
}
