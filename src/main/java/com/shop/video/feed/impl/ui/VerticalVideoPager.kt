/*
 * Shows a full-screen, vertically paged video feed with loading and error states, a player on each
 * page, and impression and engagement logging. On first composition it reports screen entry and
 * starts the feed load. It then watches the pager's scroll state to record that a scroll happened
 * and to report the settled page after a short pause. Each page loads a thumbnail bitmap, hosts
 * the player, a play icon overlay and a top bar, and logs swipes by comparing against the last
 * logged page. Flings use a decay spec built from the view's maximum fling velocity and the screen
 * density, snapping to a single page.
 */
package com.shop.video.feed.impl.ui

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.DecayAnimationSpec
import androidx.compose.animation.core.generateDecayAnimationSpec
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.FlingBehavior
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.PagerDefaults
import com.google.accompanist.pager.PagerState
import com.google.accompanist.pager.VerticalPager
import com.google.accompanist.pager.rememberPagerState
import com.shop.common.api.Actions
import com.shop.common.api.QuickScrollDecay
import com.shop.common.api.data.CartDetails
import com.shop.common.api.data.VideoFeed
import com.shop.common.api.shared.SharedViewModel
import com.shop.common.ui.common.ErrorScreen
import com.shop.common.ui.common.LoaderScreen
import com.shop.common.ui.common.Resource
import com.shop.common.ui.feed.events.TrackEngagementEvent
import com.shop.common.ui.feed.events.TrackImpressionEvent
import com.shop.common.ui.feed.events.addParam
import com.shop.common.ui.feed.events.addSharedParams
import com.shop.common.ui.feed.events.markTracked
import com.shop.common.ui.feed.events.triggerEngagementLog
import com.shop.common.ui.util.loadBitmap
import com.shop.sdk.koin.IsolatedKoinContext
import com.shop.video.feed.impl.FullVideoFeedViewModel

import dev.chrisbanes.snapper.ExperimentalSnapperApi
import dev.chrisbanes.snapper.SnapperFlingBehaviorDefaults

import fling.getMaxFlingVelocity

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest

import org.koin.androidx.compose.koinViewModel

@OptIn(ExperimentalPagerApi::class)
@Composable
fun VerticalVideoPager(
    actions: Actions,
    modifier: Modifier = Modifier,
    sharedViewModel: SharedViewModel,
    requestProductId: String?
) {
    // The value of this pending-impression flag keys the effect at 235, so that effect reruns each
    // time the flag changes.
    val isWebViewClosed = sharedViewModel.impressionPending().collectAsState()
    // Set to true when any scroll starts and never reset here. It gates the swipe log at 198, so
    // the page shown before the first scroll does not log a swipe.
    var isVideoScrolled by remember { mutableStateOf(false) }
    val pagerState = rememberPagerState()
    // A plain one-slot array holds the last page that logged a swipe, starting at 0. It survives
    // recomposition, and writing to it at 218 does not trigger recomposition the way snapshot
    // state would.
    val currentSelectedPage = remember { IntArray(1) }

    val cartDetails: CartDetails by sharedViewModel.cartDetails().collectAsState()

    // The constant key means this runs once each time the composable enters composition.
    LaunchedEffect(key1 = "init") {
        sharedViewModel.onScreenEntered()
    }

    // Resolved against the root scope of the isolated Koin context, not the default Koin instance.
    val fullVideoFeedViewModel = koinViewModel<FullVideoFeedViewModel>(
        scope = IsolatedKoinContext.koin.scopeRegistry.rootScope
    )
    // Only the list reference is remembered. Because it is a SnapshotStateList, reads of its size
    // and items still recompose when the view model changes it.
    val videoFeedList: SnapshotStateList<VideoFeed> = remember { fullVideoFeedViewModel.videoFeedList }
    val uiState: Resource<Any> by fullVideoFeedViewModel.uiState.collectAsState()

    // Runs once on entry; the error screen's retry at 127 calls the same load with the same
    // product id.
    LaunchedEffect(key1 = "key") {
        fullVideoFeedViewModel.loadVideoFeed(requestProductId)
    }

    LaunchedEffect(pagerState) {
        // collectLatest cancels the running block when a new value arrives. If scrolling resumes
        // within the 100 ms delay, the pending report is dropped. The initial false value also
        // reports page 0 about 100 ms after start.
        snapshotFlow { pagerState.isScrollInProgress }.collectLatest { scrolling ->
            if (scrolling) {
                isVideoScrolled = true
            }
            if (!scrolling) {
                // Report the page only once scrolling has settled
                delay(100)
                fullVideoFeedViewModel.onPositionChange(pagerState.currentPage)
            }
        }
    }

    // The first impression is logged once, through the constant-keyed effect below.
    TrackImpressionEvent("video_feed", "video_card_viewed", sharedViewModel.impressionOrigin(), "video_feed") {
        addSharedParams(sharedViewModel)
        // A null requested product id is sent as an empty string.
        addParam("product_id", requestProductId ?: "")
        LaunchedEffect("impressionEvent") {
            markTracked()
            sharedViewModel.setNavigationSource("video_feed")
        }
    }

    // Binding to a local lets each branch smart-cast the delegated value. Any other Resource type
    // renders nothing.
    when (val state = uiState) {
        is Resource.LoadingResult -> LoaderScreen()
        is Resource.ErrorResult -> {
            ErrorScreen {
                fullVideoFeedViewModel.loadVideoFeed(requestProductId)
            }
        }

        is Resource.SuccessResult -> {
            // The page count comes straight from the snapshot list, so the pager grows as items
            // are added.
            VerticalPager(
                count = videoFeedList.size,
                state = pagerState,
                modifier = modifier,
                flingBehavior = flingBehavior(state = pagerState)
            ) { page: Int ->
                if (videoFeedList.isEmpty()) return@VerticalPager
                val videoFeeds = videoFeedList[page]
                // Remembered per page slot and null until loadBitmap returns a result.
                val bitmap = remember { mutableStateOf<ImageBitmap?>(null) }
                // A missing video or URL becomes an empty string, which is still used as the
                // effect key and a log value.
                val videoUrl: String = videoFeeds.video?.url ?: ""
                val productId: String = videoFeeds.product?.id?.toString() ?: ""

                // Keyed on the URL, so a page whose item changes loads again. A null result leaves
                // the previous bitmap in place.
                LaunchedEffect(videoUrl) {
                    loadBitmap(videoUrl)?.let { bitmap.value = it.asImageBitmap() }
                }

                // Controls only the centered play icon. The other two player callbacks clear it.
                var pauseButtonVisibility by remember { mutableStateOf(false) }

                TrackEngagementEvent(
                    "video_feed",
                    "click",
                    "mute_unmute",
                    sharedViewModel.sessionId,
                    videoFeeds.id
                ) {
                    addSharedParams(sharedViewModel)
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(Color.Black)
                    ) {
                        // The trailing lambda logs a mute/unmute engagement. A null flag counts as
                        // false for the view model and as "unmute" in the log.
                        FullScreenVideoPlayer(
                            Modifier.align(Alignment.TopEnd),
                            Modifier.align(Alignment.BottomCenter),
                            actions,
                            fullVideoFeedViewModel,
                            sharedViewModel.sessionId,
                            sharedViewModel,
                            bitmap,
                            videoFeeds,
                            pagerState,
                            page,
                            { player ->
                                pauseButtonVisibility = player.g()
                                // The icon flag takes g() as read on the line above, and u
                                // receives the negation of a fresh g() call.
                                player.u(!player.g())
                            },
                            { pauseButtonVisibility = false },
                            { pauseButtonVisibility = false }
                        ) { visible ->
                            fullVideoFeedViewModel.setVisible(visible ?: false)
                            addParam("video_url", videoFeeds.video?.url ?: "")
                            addParam("product_id", productId)
                            // Only true maps to "mute"; false and null both give "unmute".
                            addParam("final_state", if (visible == true) "mute" else "unmute")
                            // Fired after the three parameters are added, so they go out with this
                            // log.
                            triggerEngagementLog()
                        }
                        // A spring with damping 0.5 makes the icon bounce in from 1.5x scale, and
                        // it shrinks out over 150 ms.
                        AnimatedVisibility(
                            visible = pauseButtonVisibility,
                            modifier = Modifier.align(Alignment.Center),
                            enter = scaleIn(spring(dampingRatio = 0.5f), initialScale = 1.5f),
                            exit = scaleOut(tween(durationMillis = 150))
                        ) {
                            Icon(Icons.Filled.PlayArrow, contentDescription = null, tint = Color.White)
                        }
                        // Placed last in the Box, so it draws above the player and the icon.
                        FullVideoTopView(actions, cartDetails, sharedViewModel)
                    }
                }
                // Only the page currently shown logs a swipe, and only once some scroll has
                // happened.
                if (isVideoScrolled && pagerState.currentPage == page) {
                    TrackEngagementEvent(
                        "video_feed",
                        "click",
                        "video_scrolled",
                        sharedViewModel.sessionId,
                        videoFeeds.id
                    ) {
                        addSharedParams(sharedViewModel)
                        addParam("product_id", productId)
                        // Example: last logged page 2, current page 3 gives "next_swipe" and
                        // position "4", since positions are 1-based. A jump of two or more pages
                        // adds neither set of swipe parameters, but the log still fires with the
                        // shared parameters and product id.
                        if (currentSelectedPage[0] + 1 == pagerState.currentPage) {
                            addParam("scrolled_position", "next_swipe")
                            addParam("position", "${page + 1}")
                            addParam("video_url", videoUrl)
                        } else if (currentSelectedPage[0] - 1 == pagerState.currentPage) {
                            addParam("scrolled_position", "previous_swipe")
                            addParam("position", "${page + 1}")
                            addParam("video_url", videoUrl)
                        }
                        triggerEngagementLog()
                        // Updated after the log so the next swipe compares against this page.
                        currentSelectedPage[0] = pagerState.currentPage
                    }
                }

            }
        }

        else -> {}
    }
    // The enabled flag is read at composition time.
    BackHandler(sharedViewModel.isBackHandlerEnabled()) {
        actions.onBackPress()
    }

    // Sends the impression again once the web view has been closed
    TrackImpressionEvent("video_feed", "video_card_viewed", sharedViewModel.impressionOrigin(), "video_feed") {
        addSharedParams(sharedViewModel)
        addParam("product_id", requestProductId ?: "")
        // Acts only while the flag is true. Resetting it to false reruns the effect, which then
        // does nothing.
        LaunchedEffect(isWebViewClosed.value) {
            if (sharedViewModel.impressionPending().value) {
                // The source page is added only to this re-sent impression, not to the first one.
                addParam("source_page", sharedViewModel.sourcePage())
                markTracked()
                sharedViewModel.impressionPending().value = false
            }
        }
    }

}

/**
 * Wraps PagerDefaults.flingBehavior with the quick-scroll decay, Snapper's spring snap and a zero
 * velocity threshold. singlePageSnapIndex keeps a single fling from moving more than one page.
 */
@Composable
@OptIn(ExperimentalPagerApi::class, ExperimentalSnapperApi::class)
fun flingBehavior(
    state: PagerState,
    decayAnimationSpec: DecayAnimationSpec<Float> = rememberQuickScrollDecaySpec(),
    snapAnimationSpec: AnimationSpec<Float> = SnapperFlingBehaviorDefaults.SpringAnimationSpec,
    velocityThreshold: Dp = 0.dp,
): FlingBehavior = PagerDefaults.flingBehavior(
    state,
    decayAnimationSpec,
    snapAnimationSpec,
    velocityThreshold,
    PagerDefaults.singlePageSnapIndex,
)


/**
 * Builds the fling decay from the view's maximum fling velocity and the current density.
 */
@Composable
fun rememberQuickScrollDecaySpec(): DecayAnimationSpec<Float> {
    val density = LocalDensity.current
    val maxFlingVelocity = getMaxFlingVelocity(LocalView.current)
    // Keyed on the density factor, so a new spec is built only when the screen density changes.
    return remember(density.density) {
        QuickScrollDecay(maxFlingVelocity, density).generateDecayAnimationSpec<Float>()
    }
}
