/*
 * Shows a swipeable row of product images, drawn as GIFs or static network images, with an
 * optional dot indicator, and logs an engagement event whenever the settled page changes. Each
 * pager keeps a PagerState whose currentPage drives two things: the indicator's highlighted dot
 * and a snapshotFlow collector inside TrackEngagementEvent that attaches the new position and
 * image URL before logging. HorizontalImagePager crops images and places the dots beneath them.
 * HorizontalImagePagerWithOverlappingIndicator fits images and floats the dots in a pill at the
 * bottom. ImagePager only forwards to the overlapping variant, and an empty image list renders
 * nothing.
 */
package com.shop.common.ui.util

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.shop.common.api.data.Media
import com.shop.common.api.shared.SharedViewModel
import com.shop.common.ui.feed.events.TrackEngagementEvent
import com.shop.common.ui.feed.events.addParam
import com.shop.common.ui.feed.events.addSharedParams
import com.shop.common.ui.feed.events.triggerEngagementLog
import com.shop.common.ui.style.AppColors
import com.shop.common.ui.style.AppDimens

/**
 * Dot indicator in which the dot at currentPage stretches to selectedMultiplier times its width
 * and every other dot stays a square of indicatorSize; fewer than two pages draws nothing.
 */
@Composable
fun AnimatedPagerIndicator(
    totalPages: Int,
    currentPage: Int,
    modifier: Modifier=Modifier,
    indicatorSize: Dp = 6.dp,
    inActiveColor: Color = Color.Gray,
    activeColor: Color = Color.Black,
    spacing: Dp = indicatorSize,
    selectedMultiplier: Int = 2,
) {
    if (totalPages <= 1) return     // indicator is not required if there is only one page.
    // All dots but the selected one are unselected, and this count is also the number of gaps
    // between dots.
    val totalIndicators = totalPages - 1
    // The width is fixed to the fully animated layout: one wide dot, the narrow ones and the gaps;
    // e.g. 4 pages, 6dp size, multiplier 2 and 6dp spacing give 6*(2+3) + 6*3 = 48dp.
    Row(
        modifier = modifier.width(indicatorSize * (selectedMultiplier + totalIndicators) + spacing * totalIndicators),
        horizontalArrangement = Arrangement.spacedBy(spacing)
    ) {
        repeat(totalPages) { index ->
            val isSelected = index == currentPage
            // When currentPage changes, the old dot shrinks and the new one widens, both animated,
            // so the total width stays close to the fixed Row width.
            val indicatorSizeAnimated by animateDpAsState(
                targetValue = if (isSelected)
                    indicatorSize * selectedMultiplier
                else
                    indicatorSize,
                label = "",
            )
            // The color switches at once, with no animation, while only the width animates.
            val colorAnimated = if (isSelected) activeColor else inActiveColor
            // The height is always indicatorSize, and a corner radius of half that height rounds
            // each end fully, so unselected dots look circular and the selected one looks like a
            // pill.
            Canvas(modifier = Modifier.size(indicatorSizeAnimated, indicatorSize)) {
                drawRoundRect(
                    color = colorAnimated,
                    topLeft = Offset(0f, 0f),
                    size = Size(indicatorSizeAnimated.toPx(), indicatorSize.toPx()),
                    cornerRadius = CornerRadius(indicatorSize.toPx() / 2)
                )
            }
        }
    }
}

/**
 * Image carousel with the indicator laid out below the images; modifier styles each page's image,
 * not the outer Column.
 */
@Composable
fun HorizontalImagePager(
    modifier: Modifier,
    images:List<Media>,
    showIndicator: Boolean = false,
    indicatorColor: Color= Color.Black,
    indicatorSize:Dp= AppDimens.dp4,
    indicatorTopMargin:Dp= AppDimens.dp4,
    sharedViewModel: SharedViewModel
){
    // Returning early avoids reading images[0] and creating a pager with zero pages.
    if(images.isEmpty()) return
    var slideImage= remember { mutableStateOf<Media>(images[0]) }
    val state= rememberPagerState (initialPage = 0, initialPageOffsetFraction = 0f) {
        images.size
    }
    // Holds the last logged page; starting at 0 means the first page shown is never logged, only
    // later moves away from it.
    val selectedPage= remember {
        mutableIntStateOf(0)
    }
    Column(modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top) {
        // beyondViewportPageCount equal to the list size keeps every page composed, not just the
        // visible one and its neighbours.
        HorizontalPager(state = state,beyondViewportPageCount = images.size) { page->
            slideImage.value = images[page]
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally) {
                   // The media type is compared with "GIF" case-insensitively, and any other type,
                   // including other spellings, falls through to the static image loader.
                   if(images[page].type.equals("GIF",true)) {
                        // A null URL is passed as an empty string here, while the static branch
                        // below passes the nullable url through unchanged.
                        GifImageAtom(gifUrl = images[page].url ?: "", modifier = modifier, contentScale = ContentScale.Crop, "")
                    }else {
                       NetworkImageAtom(imageUrl = images[page].url, modifier = modifier, contentScale = ContentScale.Crop, "", null)
                    }
                }
            }
        // Wraps the scroll logging; the event names and uniqueId are fixed when it is built, and
        // the params for each page are added in the block.
        TrackEngagementEvent("product_page", "click",
            "carousel_scrolled", sharedViewModel.uniqueId,
            "product_page"){
            addSharedParams(sharedViewModel)
            // Keyed on state, so the collector starts once and restarts only if a new PagerState
            // object arrives.
            LaunchedEffect(state) {
                // snapshotFlow emits currentPage on each change; the comparison below skips a
                // repeated value, so each distinct page settle logs once.
                snapshotFlow { state.currentPage }.collect { page ->
                    if(selectedPage.intValue!=page) {
                        selectedPage.intValue = page
                        // Position is zero-based, taken straight from the pager page index.
                        this@TrackEngagementEvent.addParam("position",page.toString())
                        this@TrackEngagementEvent.addParam("image_url",images[page].url?:"")
                        this@TrackEngagementEvent.triggerEngagementLog()
                    }
                }
            }
        }
         // Checking the size here also drops the Spacer for a single image, not just the
         // indicator, which already hides itself.
         if (showIndicator && images.size > 1) {
            // padding applies on every side, so the Spacer's height is twice indicatorTopMargin.
            Spacer(Modifier.padding(indicatorTopMargin))
            AnimatedPagerIndicator(
                totalPages = images.size,
                currentPage = state.currentPage,
                modifier = Modifier.align(Alignment.CenterHorizontally),
                indicatorSize = indicatorSize,
                activeColor = indicatorColor,
            )
        }
    }

}

/**
 * Same paging, GIF or static choice and scroll logging as HorizontalImagePager, but images use
 * ContentScale.Fit and the indicator is drawn on top of them inside a Box.
 */
@Composable
fun HorizontalImagePagerWithOverlappingIndicator(
    modifier: Modifier,
    images: List<Media>,
    showIndicator: Boolean = false,
    indicatorColor: Color = Color.Black,
    indicatorSize: Dp = AppDimens.dp4,
    sharedViewModel: SharedViewModel
) {
    if (images.isEmpty()) return
    val slideImage = remember { mutableStateOf<Media>(images[0]) }
    val state = rememberPagerState(initialPage = 0, initialPageOffsetFraction = 0f) {
        images.size
    }
    val selectedPage = remember {
        mutableIntStateOf(0)
    }

    Box(modifier = Modifier.fillMaxWidth()) {
        HorizontalPager(state = state, beyondViewportPageCount = images.size) { page ->
            slideImage.value = images[page]
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                if (images[page].type.equals("GIF", true)) {
                    GifImageAtom(
                        gifUrl = images[page].url ?: "",
                        modifier = modifier,
                        contentScale = ContentScale.Fit,
                        ""
                    )
                } else {
                    NetworkImageAtom(
                        imageUrl = images[page].url,
                        modifier = modifier,
                        contentScale = ContentScale.Fit,
                        "",
                        null
                    )
                }
            }
        }

        // Builds the same carousel_scrolled event as the non-overlapping pager, so the two
        // variants log identically.
        TrackEngagementEvent(
            "product_page", "click",
            "carousel_scrolled", sharedViewModel.uniqueId,
            "product_page"
        ) {
            addSharedParams(sharedViewModel)
            LaunchedEffect(state) {
                snapshotFlow { state.currentPage }.collect { page ->
                    if (selectedPage.intValue != page) {
                        selectedPage.intValue = page
                        this@TrackEngagementEvent.addParam("position", page.toString())
                        this@TrackEngagementEvent.addParam("image_url", images[page].url ?: "")
                        this@TrackEngagementEvent.triggerEngagementLog()
                    }
                }
            }
        }

        if (showIndicator && images.size > 1) {
            // BottomCenter alignment inside the outer Box places the indicator over the lower edge
            // of the images, 10dp up from the bottom.
            Box(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(bottom = AppDimens.dp10)
            ) {
                // The clip is applied before the background, so the palette color fills a rounded
                // pill behind the dots; the padding insets the dots inside it.
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(AppDimens.dp24))
                        .background(AppColors.colorPalette16)
                        .padding(horizontal = AppDimens.dp4, vertical = AppDimens.dp2)
                ) {
                    AnimatedPagerIndicator(
                        totalPages = images.size,
                        currentPage = state.currentPage,
                        modifier = Modifier.padding(AppDimens.dp0),
                        indicatorSize = indicatorSize,
                        inActiveColor = AppColors.colorPalette20,
                        activeColor = indicatorColor,
                    )
                }
            }
        }
    }
}

/**
 * Swipeable images on the given background, each inset by itemPadding, with the page dots drawn
 * over the images when showPaginator is set.
 */
@Composable
fun ImagePager(
    modifier: Modifier,
    items: List<Media>,
    showPaginator: Boolean = false,
    backGroundColor: Color = Color.White,
    itemPadding: Dp = AppDimens.dp0,
    sharedViewModel: SharedViewModel
) {
    // The background is applied before the padding, so the color also fills the itemPadding inset
    // around each image; indicator size and color keep their defaults.
    HorizontalImagePagerWithOverlappingIndicator(
        modifier = modifier.background(backGroundColor).padding(itemPadding),
        images = items,
        showIndicator = showPaginator,
        sharedViewModel = sharedViewModel
    )
}
