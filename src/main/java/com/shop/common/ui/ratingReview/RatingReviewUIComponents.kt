/*
 * Builds the rating and review section of a product screen in Compose. The LazyListScope
 * extensions each add rows to a caller's lazy list: a photo strip, a review title, one row per
 * customer review, and a rating summary. CustomerPhotosItemView, CustomerReviewViewItem and
 * RatingIcon draw the pieces inside those rows. Nullable models fall back to empty strings or
 * empty lists instead of failing. Every rating badge gets its colour from ratingColor, which sorts
 * the numeric rating string into palette colours.
 */
package com.shop.common.ui.ratingReview

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp

import com.shop.common.api.data.CustomerPhotoModel
import com.shop.common.api.data.CustomerReviewItem
import com.shop.common.api.data.CustomerReviewsModel
import com.shop.common.api.data.Media
import com.shop.common.api.data.Reviews
import com.shop.common.api.shared.SharedResourceProvider
import com.shop.common.ui.pdp.ReviewPercentComposable
import com.shop.common.ui.pdp.totalReviewAndRating
import com.shop.common.ui.style.AppColors
import com.shop.common.ui.style.AppDimens
import com.shop.common.ui.util.NetworkImageAtom
import com.shop.common.ui.util.SpacerHorizontalAtom
import com.shop.common.ui.util.SpacerVerticalAtom
import com.shop.common.ui.util.VerticalDivider
import com.shop.common.ui.util.showStyledText

import org.jetbrains.compose.resources.painterResource
import com.selrofen.shop.copona.injector.generated.resources.ic_star
import com.selrofen.shop.copona.injector.generated.resources.Res

@Composable
fun CustomerPhotosItemView(
    modifier: Modifier = Modifier,
    customerPhoto: Media,
    onPhotoClick: () -> Unit
) {
    // The clickable is chained after the caller's modifier, so the tap target takes whatever size
    // and clip the caller set. The callback gets no information about which photo was tapped.
    NetworkImageAtom(
        customerPhoto.url,
        modifier.clickable { onPhotoClick() },
        ContentScale.Crop,
        "customer photo",
        null,
    )
}

@Composable
fun LazyListScope.CustomerPhotosView(
    customerPhotoModel: CustomerPhotoModel?,
    onPhotoClick: () -> Unit,
) {
    // Everything goes into a single lazy item, so the header and the whole horizontal strip scroll
    // as one row of the outer list. A null model still produces the item, with an empty title and
    // no photos.
    item {
        VerticalDivider()
        Column(
            modifier = Modifier.fillMaxWidth().wrapContentHeight()
                .background(Color.White)
                .padding(AppDimens.dp16),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The whole header row, not just the chevron, is clickable and fires the same
            // onPhotoClick as tapping any individual photo.
            Row(
                modifier = Modifier.fillMaxWidth().wrapContentHeight().clickable { onPhotoClick() },
                horizontalArrangement = Arrangement.SpaceAround,
            ) {
                showStyledText(
                    title = customerPhotoModel?.title ?: "",
                    modifier = Modifier.wrapContentSize(),
                    sp = AppDimens.sp12,
                    color = Color.Black,
                    fontWeight = FontWeight.Bold
                )
                Icon(
                    painter = painterResource(SharedResourceProvider.icons.chevron),
                    contentDescription = "chevron",
                    modifier = Modifier.size(AppDimens.dp20).rotate(180f),
                    tint = Color.Black
                )
            }
            SpacerVerticalAtom(AppDimens.dp8)

            LazyRow(modifier = Modifier.fillMaxWidth().wrapContentHeight()) {
                // The index from itemsIndexed is unused. Each photo is clipped to rounded corners
                // and followed by a spacer, so a gap also trails the last photo.
                itemsIndexed(items = customerPhotoModel?.images ?: emptyList(),
                    itemContent = { index, item ->
                        CustomerPhotosItemView(
                            Modifier.size(AppDimens.dp110).clip(RoundedCornerShape(AppDimens.dp4)),
                            item,
                            onPhotoClick
                        )
                        SpacerHorizontalAtom(AppDimens.dp6)
                    })
            }
        }
    }
}


@Composable
fun LazyListScope.CustomerReviewTitle(title: String?) {

    // Adds one lazy item holding the divider, title and spacer. A null title renders as an empty
    // string, so the item and its spacing still appear.
    item {
        VerticalDivider()
        showStyledText(
            title = title ?: "",
            modifier = Modifier.wrapContentSize().padding(AppDimens.dp16),
            sp = AppDimens.sp12,
            color = Color.Black,
            fontWeight = FontWeight.Bold
        )
        SpacerVerticalAtom(AppDimens.dp8)
    }
}

@Composable
fun LazyListScope.CustomerReviewView(
    customerReviewsModel: CustomerReviewsModel?,
    onReviewImageClick: (CustomerReviewItem) -> Unit
) {


    Column(
        modifier = Modifier.fillMaxWidth().wrapContentHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Order matters here: the title item is added before the review items, so it sits above
        // them in the list.
        CustomerReviewTitle(customerReviewsModel?.title)
        CustomerReviews(customerReviewsModel, onReviewImageClick)
    }
}

@Composable
fun CustomerReviewViewItem(
    customerReviewItem: CustomerReviewItem?, isLastItem: Boolean,
    onReviewImageClick: (CustomerReviewItem) -> Unit
) {
    Column(
        modifier = Modifier.fillMaxWidth().wrapContentHeight()
            .padding(start = AppDimens.dp16, end = AppDimens.dp16),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The badge is skipped entirely when the rating is null. A non-null rating must parse
            // as a number, because RatingIcon passes it to ratingColor, which throws otherwise.
            customerReviewItem?.rating?.let {
                RatingIcon(
                    Modifier.height(AppDimens.dp20).wrapContentWidth(), it, AppDimens.dp24
                )
            }


            SpacerHorizontalAtom(AppDimens.dp4)


            // A small grey filled circle with a white tick centred in it. It is shown before the
            // verification label whether or not the label is present.
            Box(
                modifier = Modifier.width(AppDimens.dp8).height(AppDimens.dp8)
                    .border(
                        AppDimens.dp1, Color.Gray, CircleShape
                    )
                    .clip(CircleShape)
                    .background(Color.Gray)
            ) {
                Icon(
                    painter = painterResource(SharedResourceProvider.icons.tickIcon),
                    contentDescription = "tick line",
                    modifier = Modifier.size(AppDimens.tickIconSize).align(Alignment.Center),
                    tint = Color.White
                )
            }

            SpacerHorizontalAtom(AppDimens.dp10)
            showStyledText(
                title = customerReviewItem?.verificationLabel
                    ?: "",
                modifier = Modifier.wrapContentSize(),
                sp = AppDimens.sp12,
                color = Color.Black,
                fontWeight = FontWeight.Medium
            )
        }

        SpacerVerticalAtom(AppDimens.dp8)
        // Review text wraps and is cut at four lines, so long reviews are clipped rather
        // than expanding the item.
        showStyledText(
            title = customerReviewItem?.comment ?: "",
            modifier = Modifier.wrapContentSize(),
            sp = AppDimens.sp12,
            color = Color.Black,
            fontWeight = FontWeight.Medium,
            softWrap = true,
            maxLines = 4
        )
        // This runs whenever images is non-null, so an empty list still adds the spacer and an
        // empty LazyRow.
        customerReviewItem?.images?.let { imges ->
            SpacerVerticalAtom(AppDimens.dp8)
            LazyRow(modifier = Modifier.fillMaxWidth().wrapContentHeight()) {
                // Tapping any image passes the whole review to onReviewImageClick, not the tapped
                // image, so the receiver gets no index for which image was chosen.
                itemsIndexed(items = imges,
                    itemContent = { _, item ->
                        CustomerPhotosItemView(
                            Modifier.size(AppDimens.reviewPhotoSize).clip(RoundedCornerShape(AppDimens.dp4)), item,
                            { onReviewImageClick(customerReviewItem) })
                        SpacerHorizontalAtom(AppDimens.dp6)
                    })
            }
        }
        SpacerVerticalAtom(AppDimens.dp8)
        // The name and time are shown exactly as given in the model, with no formatting applied
        // here; null values become empty text.
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            showStyledText(
                title = customerReviewItem?.customerName ?: "",
                modifier = Modifier.wrapContentSize(),
                sp = AppDimens.sp12,
                color = Color.Black,
                fontWeight = FontWeight.Bold
            )
            SpacerHorizontalAtom(AppDimens.dp4)
            showStyledText(
                title = customerReviewItem?.commentTime ?: "",
                modifier = Modifier.wrapContentSize(),
                sp = AppDimens.sp12,
                color = AppColors.colorPalette17,
                fontWeight = FontWeight.Medium
            )
        }
        SpacerVerticalAtom(AppDimens.dp12)

        // The separator is left off the last review so the list does not end with a divider.
        // CustomerReviews decides which item is last.
        if (!isLastItem) {
            VerticalDivider(height = AppDimens.dp1)
            SpacerVerticalAtom(AppDimens.dp12)
        }
    }
}

@Composable
fun LazyListScope.CustomerReviews(
    customerReviewsModel: CustomerReviewsModel?,
    onReviewImageClick: (CustomerReviewItem) -> Unit
) {
    // A null model or null list yields no items, so the last-item check only runs for a real list.
    // For three reviews, indices 0, 1 and 2 are compared with size - 1 = 2, so only the third gets
    // isLast = true and drops its trailing divider.
    itemsIndexed(items = customerReviewsModel?.customerReviews ?: emptyList(),
        itemContent = { index, item ->
            val isLast = customerReviewsModel?.customerReviews?.let { index == it.size - 1 } ?: false
            CustomerReviewViewItem(item, isLast, onReviewImageClick)
        })
}

@Composable
fun LazyListScope.RatingComposable(
    reviews: Reviews,
) {
    item {
        VerticalDivider()
        // The summary and the breakdown split the width left after the fixed spacers and the thin
        // divider, through weight 0.5 each. A missing title or total rating falls back to an empty
        // string.
        Row(
            modifier = Modifier.fillMaxWidth().wrapContentSize().background(Color.White),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            totalReviewAndRating(
                Modifier.weight(0.5f).wrapContentHeight().padding(vertical = AppDimens.dp10),
                reviews.title ?: "", reviews.totalRating ?: ""
            )
            SpacerHorizontalAtom(AppDimens.dp30)
            // Thin vertical line between the rating summary and the rating breakdown
            Spacer(
                modifier = Modifier.height(AppDimens.ratingDividerHeight).width(AppDimens.dp1)
                    .background(AppColors.dividerColor)
            )
            SpacerHorizontalAtom(AppDimens.dp8)
            Column(
                modifier = Modifier.weight(0.5f).wrapContentHeight(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // A null ratingCountDetails leaves the breakdown column empty. Otherwise, one
                // ReviewPercentComposable is drawn per entry, in list order.
                reviews.ratingCountDetails?.forEach {
                    ReviewPercentComposable(it.value, it.percentLabel, it.percent)
                }
            }
        }
    }
}

@Composable
fun RatingIcon(
    modifier: Modifier, text: String, clipRadius: Dp
) {
    // The clip comes before the background, so the coloured fill takes the rounded shape with
    // radius clipRadius. The fill colour comes from ratingColor(text), so text must be numeric
    // here.
    Row(
        modifier = modifier.clip(RoundedCornerShape(clipRadius)).background(ratingColor(text))
            .padding(start = AppDimens.dp6, end = AppDimens.dp6),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            painter = painterResource(Res.drawable.ic_star),
            contentDescription = "drawable icons",
            modifier = Modifier.size(AppDimens.dp8),
            tint = Color.White
        )
        SpacerHorizontalAtom(AppDimens.dp10)
        showStyledText(
            title = text,
            fontWeight = FontWeight.Normal,
            color = Color.White,
            sp = AppDimens.sp10,
        )
    }
}

/**
 * Maps a rating string to a badge colour. Null gives Color.Red. A non-numeric string makes toFloat
 * throw NumberFormatException, so callers must pass a numeric string or null.
 */
fun ratingColor(rating: String?): Color {
    return rating?.let {
        // The string is parsed as a Float and then widened to a Double to match the Double ranges.
        // For example, "4.5" lands in 4.0..5.0. The ranges share endpoints and when takes the
        // first match, so exactly 4.0 gives colorPalette11 and exactly 3.0 gives colorPalette23.
        when (it.toFloat().toDouble()) {
            in 4.0..5.0 -> AppColors.colorPalette11
            in 3.0..4.0 -> AppColors.colorPalette23
            in 2.0..3.0 -> AppColors.colorPalette29
            in 1.0..2.0 -> AppColors.colorPalette08
            else -> {
                // This is reached for any value outside 1.0..5.0, such as "0.5", "6" or a negative
                // rating.
                AppColors.colorPalette09
            }
        }

    } ?: Color.Red
}
