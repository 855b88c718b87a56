package com.shop.common.ui.pdp

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.z_2
import com.shop.common.api.data.Reviews
import com.shop.common.api.shared.SharedResourceProvider
import com.shop.common.ui.style.AppColors
import com.shop.common.ui.style.AppDimens
import com.shop.common.ui.util.AppText
import com.shop.common.ui.util.ColorFromString
import com.shop.common.ui.util.SpacerHorizontalAtom
import com.shop.common.ui.util.SpacerVerticalAtom
import com.shop.common.ui.util.networkImageAtom

import org.jetbrains.compose.resources.ExperimentalResourceApi
import org.jetbrains.compose.resources.painterResource

/**
 * Renders the reviews header with an optional write-review button, the rating, a divider and a row
 * that opens the full review list.
 */
@OptIn(ExperimentalResourceApi::class, ExperimentalFoundationApi::class)
@Composable
fun ProductReviewsAndRating(
    reviews: Reviews, scrollState: ScrollState,
    onShowReviewClick: () -> Unit, onWriteReviewClick: () -> Unit
) {

    // Scrolls with the caller's scrollState, so the caller can read or reset the scroll position.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Max)
            .verticalScroll(scrollState)
            .padding(vertical = AppDimens.dp8, horizontal = AppDimens.dp16),
        verticalArrangement = Arrangement.Top
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().wrapContentHeight(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            AppText(
                text = reviews.title.orEmpty(),
                fontSize = AppDimens.sp16,
                color = Color.Black,
                fontFamily = z_2.b.b()
            )

            // When writeReviewsCta is null, no button is drawn and the title sits alone in the
            // header row.
            reviews.writeReviewsCta?.let {
                // Modifier order matters: the outer padding runs before background and border, so
                // it acts as a margin outside the pill. The dp8 padding sits inside the border,
                // and clickable comes after it, so only the text area inside the pill takes taps.
                AppText(
                    text = it.text.orEmpty(),
                    fontSize = AppDimens.sp16,
                    color = it.textColor.orEmpty().ColorFromString(),
                    fontFamily = z_2.b.b(),
                    modifier = Modifier
                        .width(AppDimens.ctaWidth)
                        .wrapContentHeight()
                        .align(Alignment.CenterVertically)
                        .padding(AppDimens.ctaOuterPadding)
                        .background(
                            it.bgColor.orEmpty().ColorFromString(),
                            RoundedCornerShape(AppDimens.dp20)
                        )
                        .border(
                            AppDimens.dp1,
                            it.borderColor.orEmpty().ColorFromString(),
                            RoundedCornerShape(AppDimens.dp20)
                        )
                        .padding(AppDimens.dp8)
                        .clickable { onWriteReviewClick.invoke() }
                )
            }
        }
        SpacerVerticalAtom(AppDimens.dp8)
        ProductRating(reviews)
        SpacerVerticalAtom(AppDimens.dp8)
        Spacer(modifier = Modifier.fillMaxWidth().height(AppDimens.dp1).background(color = AppColors.colorPalette14))
        // This row is drawn even when showReviewsCta is null. It then shows the plus icon with
        // empty text and still calls onShowReviewClick.
        Row(
            modifier = Modifier.fillMaxWidth()
                .height(IntrinsicSize.Max)
                .padding(vertical = AppDimens.dp8)
                .clickable { onShowReviewClick.invoke() },
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center
        ) {

            // Falls back to the bundled plus icon when the CTA has no icon url
            if (reviews.showReviewsCta?.icon?.url.isNullOrEmpty()) {
                Icon(
                    painter = painterResource(SharedResourceProvider.getInstance().plusIcon()),
                    contentDescription = "plus",
                    modifier = Modifier.size(AppDimens.dp16),
                    tint = Color.Black
                )
            } else {
                // The url is known to be non-empty here; orEmpty only satisfies the non-null
                // parameter type.
                networkImageAtom(
                    url = reviews.showReviewsCta?.icon?.url.orEmpty(),
                    modifier = Modifier.size(AppDimens.dp16),
                    contentScale = ContentScale.Fit,
                    contentDescription = "drawable icons"
                )
            }
            SpacerHorizontalAtom(AppDimens.dp4)
            AppText(
                text = reviews.showReviewsCta?.text.orEmpty(),
                fontSize = AppDimens.sp10,
                color = reviews.showReviewsCta?.textColor.orEmpty().ColorFromString(),
                fontFamily = z_2.b.b()
            )
        }
    }
}
