/*
 * Shows a horizontally paged carousel of media items, each drawn by MediaView, and advances it one
 * page every two seconds. The focus state passed in turns auto-advance on or off through a
 * remembered flag, and a drag on the pager pauses it. rememberCarouselMediaView wraps the carousel
 * in a cached composable lambda for callers that pass content around.
 */
package com.dorririx.buzz_ui_impl.ui.view

import androidx.compose.foundation.interaction.collectIsDraggedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.tooling.preview.Preview
import app.playback.FocusState
import app.analytics6.MediaAnalytics
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import com.dorririx.lib_buzz_api.data.view.MediaViewData
import kotlinx.coroutines.delay

@OptIn(ExperimentalPagerApi::class)
@Composable
fun CarouselMediaView(
    modifier: Modifier,
    viewDataList: ArrayList<MediaViewData>,
    lifecycle: FocusState?,
    analyticsData: MediaAnalytics?
) {
    val pagerState = rememberPagerState()
    val isAutoScrollEnable = remember { mutableStateOf(true) }
    val isDragged = pagerState.interactionSource.collectIsDraggedAsState()
    // Only Start, Stop and OutOfFocus change the flag; a null or any other state keeps the last
    // value, which starts as true.
    if (lifecycle == FocusState.Start)
        isAutoScrollEnable.value = true
    else if (lifecycle == FocusState.Stop)
        isAutoScrollEnable.value = false
    else if (lifecycle is FocusState.OutOfFocus)
        isAutoScrollEnable.value = false

    // Advances to the next page every 2 seconds while auto scroll is enabled
    if (!isDragged.value && pagerState.pageCount > 1) {
        // Keyed on the flag, so switching it cancels the running loop and starts a new one.
        LaunchedEffect(isAutoScrollEnable.value) {
            if (!isAutoScrollEnable.value) return@LaunchedEffect
            while (true) {
                delay(2000)
                // Wraps around: with 3 pages, from page 2 the target is (2 + 1) % 3 = 0.
                pagerState.animateScrollToPage(
                    page = (pagerState.currentPage + 1) % (pagerState.pageCount),
                )
                if (!isAutoScrollEnable.value) break
            }
        }
    }

    HorizontalPager(
        count = viewDataList.size,
        state = pagerState,
    ) { page ->
        val data = viewDataList[page]
        Box(
            modifier = Modifier.fillMaxSize()
        ) {
            MediaView(
                modifier = modifier.clipToBounds(),
                viewData = data,
                lifecycle = lifecycle,
                analyticsData = analyticsData
            )
        }
    }
}

@Preview
@Composable
fun CarouselMediaViewPreview() {
    CarouselMediaView(
        modifier = Modifier,
        viewDataList = arrayListOf(),
        lifecycle = FocusState.Start,
        analyticsData = null
    )
}

// The content lambda is re-created only when the list or the lifecycle changes
@Composable
fun rememberCarouselMediaView(
    modifier: Modifier,
    viewDataList: ArrayList<MediaViewData>,
    lifecycle: FocusState?,
    analyticsData: MediaAnalytics?
): @Composable () -> Unit = remember(viewDataList, lifecycle) {
    @Composable { CarouselMediaView(modifier, viewDataList, lifecycle, analyticsData) }
}
