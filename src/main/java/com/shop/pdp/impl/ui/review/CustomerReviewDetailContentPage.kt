/*
 * Shows a full-screen black page for the review held in sharedViewModel.selectedReview. The page
 * has a close icon that navigates back, a fixed-height pager of the review's photos with previous
 * and next chevrons, and the review card below. The pager state and one remembered coroutine scope
 * are shared by the pager and both chevrons, which launch animated scrolls. When the review is
 * null or has no images, the pager has zero pages.
 */
package com.shop.pdp.impl.ui.review

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import com.shop.common.api.actions.Actions
import com.shop.common.api.data.CustomerReviewItem
import com.shop.common.api.shared.SharedResourceProvider
import com.shop.common.api.shared.SharedViewModel
import com.shop.common.ui.ratingReview.CustomerReviewViewItem
import com.shop.common.ui.style.AppColors
import com.shop.common.ui.style.AppDimens
import com.shop.common.ui.util.NetworkImageAtom
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.painterResource

@Composable
fun CustomerReviewDetailContentPage(
    actions: Actions,
    sharedViewModel: SharedViewModel,
) {
    // The review is read once per composition and may be null, so every use below goes through
    // safe calls.
    val review: CustomerReviewItem? = sharedViewModel.selectedReview
    val images = review?.images
    // The page count is supplied as a lambda, and a null image list yields 0 pages rather than a
    // crash.
    val pagerState = rememberPagerState(pageCount = { images?.size ?: 0 })
    // Click handlers cannot call the suspending animateScrollToPage directly, so they launch it in
    // this scope, which is tied to the composition.
    val coroutineScope = rememberCoroutineScope()
    // SpaceBetween keeps the close icon at the top and the review card at the bottom, with the
    // photo area between them.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black),
        verticalArrangement = Arrangement.SpaceBetween,
    ) {
        Icon(
            painter = painterResource(SharedResourceProvider.icons.close),
            contentDescription = "cross icon",
            modifier = Modifier.padding(start = AppDimens.dp16, top = AppDimens.dp16)
                .size(AppDimens.dp24)
                .clickable {
                    actions.navigateBack()
                },
            tint = Color.White,
        )
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(AppDimens.dp500),
        ) {
            // Setting beyondViewportPageCount to the image count keeps every photo page composed
            // around the current one, so neighbouring images are loaded ahead of a swipe.
            HorizontalPager(
                state = pagerState,
                modifier = Modifier.fillMaxWidth().wrapContentHeight(),
                beyondViewportPageCount = images?.size ?: 0,
            ) { pageNumber ->
                NetworkImageAtom(
                    images?.get(pageNumber)?.url,
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight(),
                    contentScale = ContentScale.Crop,
                    contentDescription = "customer photo",
                    null,
                )
            }
            // This is drawn after the pager in the same Box, so it sits on top of the photos at
            // the left edge.
            Icon(
                painter = painterResource(SharedResourceProvider.icons.chevron),
                contentDescription = "chevron icon",
                modifier = Modifier.padding(start = AppDimens.dp10)
                    .size(AppDimens.dp34)
                    .align(Alignment.CenterStart)
                    .clip(CircleShape)
                    .background(AppColors.colorPalette17)
                    .padding(AppDimens.dp4)
                    .clickable {
                        coroutineScope.launch {
                            // This guard stops scrolling before page 0, so a click on the first
                            // page does nothing, while a click on page 2 animates to page 1.
                            if (pagerState.currentPage > 0) {
                                pagerState.animateScrollToPage(pagerState.currentPage - 1) // Scroll to previous page
                            }

                        }
                    },
                tint = Color.White,
            )
            // This uses the same chevron graphic rotated 180 degrees to point right, and is
            // aligned to the right edge of the photo area.
            Icon(
                painter = painterResource(SharedResourceProvider.icons.chevron),
                contentDescription = "chevron icon",
                modifier = Modifier.padding(end = AppDimens.dp10)
                    .size(AppDimens.dp34)
                    .align(Alignment.CenterEnd).rotate(180f)
                    .clip(CircleShape)
                    .background(AppColors.colorPalette17)
                    .padding(AppDimens.dp4)
                    .clickable {
                        coroutineScope.launch {
                            // With 3 images the last index is 2, so a click on page 2 does
                            // nothing. With null images the bound is -1, so the condition is never
                            // true.
                            if (pagerState.currentPage < (images?.size ?: 0) - 1) {
                                pagerState.animateScrollToPage(pagerState.currentPage + 1) // Scroll to next page
                            }

                        }
                    },
                tint = Color.White,
            )
        }

        // Clipping before background makes the white fill follow the rounded top corners.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .clip(
                    RoundedCornerShape(
                        topStart = AppDimens.dp10,
                        topEnd = AppDimens.dp10,
                    )
                ).background(Color.White)
                .padding(top = AppDimens.dp16),
        ) {
            // The possibly null review goes straight to the shared card. Image clicks are ignored
            // here, since the photos are already shown above.
            CustomerReviewViewItem(customerReviewItem = review, isLastItem = true, onReviewImageClick = {})
        }
    }
}
