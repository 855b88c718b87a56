/*
 * Shows a list of media as a horizontal pager that advances one page by itself every two seconds,
 * wrapping from the last page back to the first. The segment lifecycle passed in switches that
 * auto-scroll on or off, and a drag by the user stops it until the drag ends. Each page draws one
 * item through MediaView with the same lifecycle and analytics data.
 */
package com.dorririx.buzz_ui.ui.view

import androidx.compose.foundation.interaction.collectIsDraggedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.tooling.preview.Preview
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import analytics.AnalyticsData
import media.Media
import segment.SegmentPositionDelegate
import kotlinx.coroutines.delay

@OptIn(ExperimentalPagerApi::class)
@Composable
fun CarouselMediaView(modifier: Modifier, viewDataList: ArrayList<Media>, lifecycle: SegmentPositionDelegate?, analyticsData: AnalyticsData?) {

    val pagerState = rememberPagerState(0)
    // Held across recompositions and set again on each one from the lifecycle below, so a null or
    // unlisted state keeps the last value.
    val isAutoScrollEnable = remember { mutableStateOf(true) }

    val isDragged by pagerState.interactionSource.collectIsDraggedAsState()


    when (lifecycle) {
        SegmentPositionDelegate.Resumed -> {
            isAutoScrollEnable.value = true
        }
        SegmentPositionDelegate.Paused -> {
            isAutoScrollEnable.value = false
        }
        is SegmentPositionDelegate.Ended -> {
            isAutoScrollEnable.value = false
        }
        else -> {
            // other states leave auto-scroll unchanged
        }
    }

    // While dragging, or with zero or one page, the effect leaves composition and is cancelled;
    // when the drag ends it starts again with a fresh delay. This also keeps the modulo below from
    // dividing by zero.
    if (!isDragged && pagerState.pageCount > 1) {
        // Keyed on the flag, so flipping it cancels the running loop and starts a new one.
        LaunchedEffect(isAutoScrollEnable.value) {
            if (!isAutoScrollEnable.value) return@LaunchedEffect

            delay(2000) // Change this value to change auto-scroll delay
            while (true) {
                // With three pages on page 2, (2 + 1) % 3 gives page 0.
                val nextPage = (pagerState.currentPage + 1) % pagerState.pageCount
                pagerState.animateScrollToPage(nextPage)
                // Checked after the animation so a pause during a scroll stops the loop before the
                // next wait.
                if (!isAutoScrollEnable.value) return@LaunchedEffect

                delay(2000) // Change this value to change auto-scroll delay
            }
        }
    }

    HorizontalPager(
        count = viewDataList.size,
        state = pagerState
    ) { page ->
        // Our page content

        val data = viewDataList[page]

        Box(modifier = Modifier.fillMaxWidth()) {
            // The caller's modifier is clipped and applied to every page's MediaView, not to the
            // pager.
            val mediaModifier = modifier.clipToBounds()
            MediaView(modifier = mediaModifier , media = data, lifecycle = lifecycle, analyticsData = analyticsData)
        }
    }
}

@Preview
@Composable
fun CarouselMediaViewPreview() {
    // An empty list gives zero pages, so no auto-scroll runs.
    CarouselMediaView(Modifier, arrayListOf(), SegmentPositionDelegate.Resumed, null)
}

/**
 * The returned lambda is rebuilt only when viewDataList or lifecycle changes.
 */
@Composable
fun rememberCarouselMediaView(
    modifier: Modifier,
    viewDataList: ArrayList<Media>,
    lifecycle: SegmentPositionDelegate?,
    analyticsData: AnalyticsData?
): @Composable () -> Unit = remember(viewDataList, lifecycle) {
    @Composable {
        CarouselMediaView(
            modifier = modifier,
            viewDataList = viewDataList,
            lifecycle = lifecycle,
            analyticsData = analyticsData
        )
    }
}
