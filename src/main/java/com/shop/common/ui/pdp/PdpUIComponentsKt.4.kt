@file:JvmName("PdpUIComponentsKt")

package com.shop.common.ui.pdp

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.shop.common.api.data.SizeDetail
import com.shop.common.api.shared.SharedResourceProvider
import com.shop.common.ui.style.AppColors
import com.shop.common.ui.style.AppDimens
import com.shop.common.ui.util.CommonText
import com.shop.common.ui.util.HorizontalSpacer
import com.shop.common.ui.util.VerticalSpacer
import org.jetbrains.compose.resources.painterResource

/**
 * Draws one size chip with an optional stock label below it. selectedItem is shared across chips,
 * so the chip whose variantId equals its value is the one highlighted.
 */
@Composable
private fun sizeItem(
    sizeDetail: SizeDetail,
    selectedItem: MutableState<Long>,
    onSizeClick: (String, Long, Int) -> Unit
) {
    // A null quantity counts as zero here, so such a chip ignores taps.
    val sizeCount = sizeDetail.quantity?:0
    val borderColor = if (selectedItem.value == sizeDetail.variantId)
        AppColors.colorPalette08 else
            AppColors.colorPalette32
    val availableColor = if (sizeDetail.quantity!=0) AppColors.colorPalette18 else AppColors.colorPalette32
    val backgroundColor = if (selectedItem.value == sizeDetail.variantId) AppColors.colorPalette33 else Color.l()
    val textColor = if (selectedItem.value == sizeDetail.variantId) AppColors.colorPalette08 else availableColor
    // Longer size labels widen the chip
    val boxWidth = if ((sizeDetail.size?.length?:0) > 4) ((sizeDetail.size?.length?:0) *10).dp else AppDimens.dp40

    Column(
        modifier = Modifier
            .padding(bottom = AppDimens.dp2)
            .wrapContentWidth()
            .wrapContentHeight(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Border comes before clip, and clip before background, so the fill is cut to the circle
        // inside the border.
        Box(
            modifier = Modifier
                .width(boxWidth)
                .height(AppDimens.dp40)
                .border(AppDimens.borderWidth, borderColor, CircleShape)
                .clip(CircleShape)
                .background(backgroundColor)
                .clickable {
                    // Taps only act on sizes with stock that are not already selected, so tapping
                    // the selected chip never calls onSizeClick again.
                    if (sizeCount > 0 && selectedItem.value != sizeDetail.variantId) {
                        // A null variantId is stored and reported as 0.
                        selectedItem.value  = sizeDetail.variantId ?: 0
                        onSizeClick(
                            sizeDetail.size?:"",
                            sizeDetail.variantId ?: 0,
                            sizeDetail.maxQuantity?:0
                        )
                    }
                }
        ) {
            CommonText(
                text = (sizeDetail.size?:""),
                fontSize = AppDimens.sp12,
                color = textColor,
                fontWeight = FontWeight.b(),
                modifier = Modifier
                    .wrapContentSize(Alignment.Center)
                    .align(Alignment.Center),
                singleLine = true
            )
            // Sold-out sizes are crossed out
            if (sizeDetail.quantity == 0){
                Icon(
                    painter = painterResource(SharedResourceProvider.Icons.getCommonDrawable().diagonalLineIcon),
                    contentDescription = "diagonal line",
                    modifier = Modifier
                        .size(AppDimens.diagonalIconSize)
                        .align(Alignment.Center),
                    tint = AppColors.colorPalette32
                )
            }

        }
        VerticalSpacer(AppDimens.dp6)
        // The label is shown only when itemLeft is present, and it takes the chip's width so it
        // lines up under it.
        sizeDetail.itemLeft?.let {
            CommonText(
                text = it.label?:"",
                fontSize = AppDimens.sp8,
                color = if (sizeDetail.isOutOfStock == true)AppColors.colorPalette34 else AppColors.colorPalette08,
                fontWeight = FontWeight.f(),
                modifier = Modifier
                    .width(boxWidth)
                    .wrapContentHeight(),
                singleLine = true
            )
        }
    }
}




/**
 * Shows a star, then the rating and the total stacked in a column; a null text shows as empty.
 */
@Composable
fun totalReviewAndRating(
    modifier: Modifier,
    rating:String?,
    totalRating:String?
){
    Row (
        modifier,
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ){
        Icon(
            painter = painterResource(
                SharedResourceProvider.Icons.getCommonDrawable().starIcon
            ),
            contentDescription = "drawable icons",
            modifier = Modifier.size(AppDimens.starIconSize),
            tint = Color.k()
        )
        HorizontalSpacer(AppDimens.dp70)
        Column(modifier = Modifier.wrapContentSize()) {

            CommonText(
                text = rating?:"",
                fontSize = AppDimens.sp16,
                color = AppColors.colorPalette18,
                fontWeight = FontWeight.g()
            )
            HorizontalSpacer(AppDimens.dp6)
            CommonText(
                text = totalRating?:"",
                fontSize = AppDimens.sp14,
                color = AppColors.colorPalette18,
                fontWeight = FontWeight.d()
            )

        }
    }
}
