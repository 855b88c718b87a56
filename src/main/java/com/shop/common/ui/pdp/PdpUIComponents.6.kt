package com.shop.common.ui.pdp

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.TextUnitType
import com.shop.common.api.data.ProductDetail
import com.shop.common.api.data.Reviews
import com.shop.common.api.shared.SharedViewModel
import com.shop.common.ui.style.AppColors
import com.shop.common.ui.style.AppDimens
import com.shop.common.ui.util.SpacerHorizontalAtom
import com.shop.common.ui.util.nonLazyGrid
import com.shop.common.ui.util.showStyledText

@Composable
fun ProductRatingComposable(reviews: Reviews) {
    // Height IntrinsicSize.Max gives the row the height of its tallest child. Both halves have
    // weight .5 and so split the width equally, whatever their content.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Max),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // A missing rating or review count becomes an empty string, so the summary still renders.
        // The "/5" and " Ratings" text still shows with no number.
        totalReviewAndRating(
            modifier = Modifier
                .weight(.5F)
                .wrapContentHeight()
                .padding(vertical = AppDimens.ratingPadding),
            rating = reviews.rating.orEmpty(),
            reviewCount = reviews.reviewCount.orEmpty(),
        )

        SpacerHorizontalAtom(AppDimens.dividerStartSpacing)

        Spacer(
            Modifier
                .height(AppDimens.dividerHeight)
                .width(AppDimens.dividerWidth)
                .background(AppColors.colorPalette14)
        )

        SpacerHorizontalAtom(AppDimens.smallSpacing)

        Column(
            modifier = Modifier
                .weight(.5F)
                .wrapContentHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // With no ratingCounts the right half stays empty. Otherwise there is one bar row per
            // entry, in list order.
            reviews.ratingCounts?.let {
                it.forEach { item -> ReviewPercentComposable(item.title, item.subTitle, item.percent) }
            }
        }

    }
}

@Composable
fun ReviewPercentComposable(title: String?, subTitle: String?, percent: Int?) {

    // The bar's fill fraction is percent / 100, so 40 gives 0.4. A null percent gives 0, which is
    // an empty bar. Changes in percent animate over 500 ms instead of jumping.
    val width by animateFloatAsState(
        targetValue = (percent?.toFloat() ?: 0F).div(100),
        animationSpec = tween(
            durationMillis = 500
        ), label = ""
    )

    Column(
        modifier = Modifier.padding(top = AppDimens.textVerticalPadding, bottom = AppDimens.textVerticalPadding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            showStyledText(
                text = "$title",
                color = AppColors.getColorPalette15,
                textStyle = TextStyle(
                    fontWeight = FontWeight.SemiBold,
                    lineHeight = TextUnit(value = 16F, type = TextUnitType.Sp)
                ),
            )
            Spacer(modifier = Modifier.width(AppDimens.smallSpacing))
            // The track has weight(1f), so it takes whatever width the title and subtitle labels
            // leave. Longer labels give a shorter bar.
            Box(
                modifier = Modifier
                    .height(AppDimens.progressBarHeight)
                    .weight(1f)
                    .background(
                        color = AppColors.getProgressColor,
                        shape = RoundedCornerShape(
                            topStart = AppDimens.tinySpacing,
                            topEnd = AppDimens.smallSpacing,
                            bottomEnd = AppDimens.smallSpacing,
                            bottomStart = AppDimens.smallSpacing
                        )
                    )
            ) {
                // This box is only the animated fraction of the track's width, starting from the
                // start edge. The coloured fill drawn inside it is therefore the filled part of
                // the bar, laid over the track colour of the outer box.
                Box(
                    modifier = Modifier
                        .fillMaxHeight()
                        .fillMaxWidth(fraction = width)
                        .fillMaxWidth(fraction = width),
                    contentAlignment = Alignment.CenterStart
                ) {
                    // This uses the same corner radii as the track, so the fill's rounded edges
                    // line up with the track behind it.
                    Box(
                        modifier = Modifier
                            .fillMaxHeight()
                            .fillMaxWidth()
                            .background(
                                color = AppColors.pdpProgressBackgroundColor,
                                shape = RoundedCornerShape(
                                    topEnd = AppDimens.smallSpacing,
                                    topStart = AppDimens.tinySpacing,
                                    bottomEnd = AppDimens.smallSpacing,
                                    bottomStart = AppDimens.smallSpacing,
                                )
                            )
                    ) {

                    }
                }

            }
            Spacer(modifier = Modifier.width(AppDimens.smallSpacing))
            showStyledText(
                text = "$subTitle",
                color = AppColors.getColorPalette15,
                textStyle = TextStyle(
                    fontWeight = FontWeight.SemiBold,
                    lineHeight = TextUnit(value = 16F, type = TextUnitType.Sp)
                ),
            )

        }

    }

}

@Composable
fun totalReviewAndRating(
    modifier: Modifier,
    rating: String?,
    reviewCount: String?,
) {


    // End arrangement pushes the rating block against the divider, toward the middle of the row.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.CenterVertically
    ) {
        showStyledText(
            text = rating,
            color = AppColors.getColorPalette15,
            textStyle = TextStyle(
                fontWeight = FontWeight.SemiBold,
                fontSize = TextUnit(value = 32F, type = TextUnitType.Sp),
            ),
        )
        // The rating is always shown as a score out of 5, next to the rating text.
        showStyledText(
            text = "/5",
            color = AppColors.getColorPalette15,
            textStyle = TextStyle(
                fontWeight = FontWeight.SemiBold,
                fontSize = TextUnit(value = 21F, type = TextUnitType.Sp)
            ),
        )
        Spacer(modifier = Modifier.width(AppDimens.tinySpacing))
        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            showStyledText(
                text = "$reviewCount Ratings",
                color = AppColors.getColorPalette11,
                textStyle = TextStyle(
                    fontWeight = FontWeight.Normal,
                    lineHeight = TextUnit(value = 16F, type = TextUnitType.Sp),
                ),
            )
        }

    }
}

/**To show product details*/
@Composable
fun ProductDetails(
    productDetail: ProductDetail,
    scrollState: ScrollState,
    productId: String?,
    sharedViewModel: SharedViewModel
) {
    // The scroll modifier sits on the container, so the title, the grid and the subtitle all
    // scroll together as one block.
    ProductDetailContainer(
        modifier = Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Max)
            .verticalScroll(state = scrollState),
        productId,
        sharedViewModel = sharedViewModel
    ) {
        Column(
            modifier = Modifier.padding(horizontal = AppDimens.dp16),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Each section is left out entirely when its field is null, with no placeholder space.
            productDetail.title?.let {
                showStyledText(
                    it,
                    null,
                    AppDimens.detailTextSize,
                    Color.Black,
                    FontWeight.Bold,
                    Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(bottom = AppDimens.textVerticalPadding),
                    false,
                    13
                )
            }
            // Items go into two columns, and the index runs from 0 to details.size - 1. Each cell
            // renders either the item's title or its description, never both.
            productDetail.details?.let {
                nonLazyGrid(
                    columns = 2,
                    itemCount = it.size,
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight(),
                    content = { index ->
                        val item = it[index]
                        when {
                            // The title takes priority. An item with both a title and a
                            // description shows only the title.
                            !item.title.isNullOrBlank() -> {
                                showStyledText(
                                    text = item.title ?: "",
                                    textStyle = TextStyle(
                                        fontWeight = FontWeight.Medium,
                                        fontSize = AppDimens.gridTextSize,
                                        lineHeight = AppDimens.gridLineHeight
                                    ),

                                    )
                            }

                            // The description shows only when the title is null or blank. When
                            // both are blank, nothing is drawn for that index.
                            !item.description.isNullOrBlank() -> {
                                showStyledText(
                                    text = item.description ?: "",
                                    textStyle = TextStyle(
                                        fontWeight = FontWeight.Normal,
                                        fontSize = AppDimens.gridTextSize,
                                        fontStyle = FontStyle.Italic,
                                        lineHeight = AppDimens.gridLineHeight
                                    )
                                )
                            }

                            else -> {

                            }
                        }
                    }
                )
            }
            productDetail.subTitle?.let {
                showStyledText(
                    it,
                    null,
                    AppDimens.detailTextSize,
                    Color.Black,
                    FontWeight.Normal,
                    Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(vertical = AppDimens.textVerticalPadding),
                    false,
                    3
                )

            }
        }
    }
}

/**
 * This copies the receiver with alpha 0.1 and blue at full, and keeps its red and green. For
 * example, opaque black becomes blue at 10% opacity.
 */
@Composable
fun Color.getProgressColor() = this.let { color ->
    color.copy(alpha = 0.1f, blue = 1F)
}
