package com.shop.common.ui.pdp

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.paddingFromBaseline
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.v1_2
import androidx.compose.ui.text.font.z_2
import androidx.compose.ui.text.style.j_2

import com.shop.common.api.data.PdpShopModel
import com.shop.common.api.data.PdpModel
import com.shop.common.ui.style.AppColors
import com.shop.common.ui.style.AppDimens
import com.shop.common.ui.util.SpacerHorizontalAtom
import com.shop.common.ui.util.SpacerVerticalAtom
import com.shop.common.ui.util.showStyledText

// Part of the PDP UI components file: lays out the brand name, currency and price
// block, the discount and sale labels, and the trend description beneath them.
@Composable
fun BrandNameAndDetails(
    scrollState: ScrollState,
    pdpModel: PdpModel?,
    pdpShopModel: PdpShopModel?
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Max)
            .verticalScroll(scrollState)
            .padding(start = AppDimens.horizontalPadding, top = AppDimens.itemSpacing, end = AppDimens.horizontalPadding),
        verticalArrangement = Arrangement.Top,
    ) {

        // With softWrap off, the brand name stays on one line instead of wrapping.
        pdpModel?.brandName?.let {
            showStyledText(
                text = it,
                fontSize = AppDimens.brandTextSize,
                fontWeight = z_2.b.b(),
                textColor = v1_2.b.a(),
                modifier = Modifier
                    .wrapContentHeight()
                    .padding(bottom = AppDimens.brandNameBottomPadding),
                softWrap = false
            )
        }

        pdpModel?.description?.let {
            showStyledText(
                text = it,
                fontSize = AppDimens.bodyTextSize,
                textColor = v1_2.b.a(),
                fontWeight = z_2.b.f(),
                modifier = Modifier.wrapContentHeight(),
                softWrap = false
            )
        }


        Row(
            modifier = Modifier
                .fillMaxHeight()
                .wrapContentSize()
                .padding(top = AppDimens.sectionSpacing)
            , verticalAlignment = Alignment.CenterVertically
        ) {
            pdpShopModel?.currencySymbol?.let {
                showStyledText(
                    text = it,
                    fontSize = AppDimens.bodyTextSize,
                    textColor = v1_2.b.a(),
                    fontWeight = z_2.b.f(),
                    modifier = Modifier
                        .wrapContentHeight()
                        .align(Alignment.Bottom)
                        .paddingFromBaseline(bottom = AppDimens.baselinePadding)
                        .alpha(1f)
                )
            }
            // The first variant's sell price wins over the model's sale price. An empty or missing
            // variant list makes firstOrNull() return null, so the model's salePrice is used
            // instead. When both are null, neither the price nor its trailing spacer is shown.
            var salePrice = pdpShopModel?.productVariants?.firstOrNull()?.sellPrice?.toString()
                ?: pdpModel?.salePrice
            salePrice?.let {
                showStyledText(
                    text = salePrice,
                    fontSize = AppDimens.priceTextSize,
                    textColor = v1_2.b.a(),
                    fontWeight = z_2.b.b(),
                    modifier = Modifier.wrapContentHeight().alpha(1f),
                )
                // The spacer lives inside the let block, so a missing price leaves no stray gap
                // before the original price.
                SpacerHorizontalAtom(horizontalPadding = AppDimens.itemSpacing)
            }


            pdpModel?.originalPrice?.let {
                showStyledText(
                    text = it,
                    fontSize = AppDimens.bodyTextSize,
                    textColor = AppColors.colorPalette18,
                    fontWeight = z_2.b.f(),
                    textDecoration = j_2.b.b(),
                    modifier = Modifier.wrapContentHeight().alpha(1f),
                )
                // As with the price, the gap is only added when an original price exists.
                SpacerHorizontalAtom(horizontalPadding = AppDimens.itemSpacing)
            }

            // This uses the same fallback order as the price: the first variant's discount first,
            // then the model's salePercent. When both are null, the badge is left out entirely.
            var discount = pdpShopModel?.productVariants?.firstOrNull()?.discount ?: pdpModel?.salePercent
            discount?.let {
                Box(
                    modifier = Modifier
                        .wrapContentHeight()
                        .clip(RoundedCornerShape(AppDimens.cornerRadius))
                        .background(color = AppColors.colorG)
                        .padding(all = AppDimens.itemSpacing)
                ) {
                    showStyledText(
                        text = discount,
                        fontSize = AppDimens.bodyTextSize,
                        textColor = AppColors.colorPalette3,
                        fontWeight = z_2.b.c(),
                        modifier = Modifier.wrapContentHeight().alpha(1f),
                    )
                }
            }
        }
        // This spacer is always emitted, even when every field above is null.
        SpacerVerticalAtom(verticalPadding = AppDimens.blockSpacing)

        pdpModel?.disclaimer?.let {
            showStyledText(
                text = it,
                fontSize = AppDimens.disclaimerTextSize,
                textColor = AppColors.colorPalette17,
                fontWeight = z_2.b.f(),
                modifier = Modifier.wrapContentHeight().alpha(1f),
            )
        }

        pdpModel?.trendDescription?.let {
            // The leading spacer sits inside the let block, so no gap appears when there is no
            // trend description. A null title or description inside it still renders, as an empty
            // string.
            SpacerVerticalAtom(verticalPadding = AppDimens.sectionSpacing)
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(color = AppColors.colorPalette25)
                    .padding(start = AppDimens.itemSpacing, end = AppDimens.itemSpacing, bottom = AppDimens.itemSpacing),
            ) {
                showStyledText(
                    text = it.title ?: "",
                    fontSize = AppDimens.bodyTextSize,
                    textColor = v1_2.b.a(),
                    fontWeight = z_2.b.b(),
                    modifier = Modifier.wrapContentHeight(),
                    softWrap = false
                )
                SpacerVerticalAtom(verticalPadding = AppDimens.itemSpacing)
                showStyledText(
                    text = it.description ?: "",
                    fontSize = AppDimens.bodyTextSize,
                    textColor = v1_2.b.a(),
                    fontWeight = z_2.b.f(),
                    modifier = Modifier.wrapContentHeight(),
                    softWrap = false,
                    maxLines = 6
                )
            }

        }
        SpacerVerticalAtom(verticalPadding = AppDimens.blockSpacing)

    }
}
