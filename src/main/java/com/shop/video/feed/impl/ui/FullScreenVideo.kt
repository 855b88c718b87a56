/*
 * Shows a full-screen vertical feed of videos, one per pager page, and logs impression and
 * engagement events as the user watches and swipes. FullScreenVideo asks FullVideoFeedViewModel to
 * load the feed and SharedViewModel for cart details, then shows a loader, an error screen with
 * retry, or the pager, depending on the view model's uiState. Each page gets a player from
 * rememberExoPlayer for its URL. It plays only while it is the current page, follows the lifecycle
 * while current, and scrolls on when playback ends. trackBackgroundExit fills an engagement scope
 * with playback data when the app is backgrounded. durationInSeconds turns player positions into
 * event params.
 */
package com.shop.video.feed.impl.ui

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.State
import com.google.android.exoplayer2.ExoPlayer
import com.shop.common.api.data.VideoFeed
import com.shop.common.ui.feed.events.EngagementEventScope
import com.shop.common.ui.feed.events.TrackEngagementEvent
import com.shop.common.ui.feed.events.TrackImpressionEvent
import com.shop.common.ui.feed.events.addParam
import com.shop.common.ui.feed.events.addSharedParams
import com.shop.common.ui.feed.events.triggerEngagementLog
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.PagerDefaults
import androidx.compose.foundation.pager.PagerSnapDistance
import androidx.compose.foundation.pager.VerticalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.google.android.exoplayer2.Player
import com.shop.common.api.Actions
import com.shop.common.api.shared.SharedViewModel
import com.shop.common.ui.common.ErrorScreen
import com.shop.common.ui.common.LoaderScreen
import com.shop.common.ui.common.Resource
import com.shop.sdk.koin.IsolatedKoinContext
import com.shop.video.feed.impl.FullVideoFeedViewModel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import org.koin.androidx.compose.getViewModel

/**
 * Sends the engagement event for this page's video when the app has gone to the background.
 */
suspend fun trackBackgroundExit(
    appInBackground: State<Boolean>,
    pagerState: PagerState,
    page: Int,
    durationScope: EngagementEventScope,
    videoUrl: String,
    requestProductId: String?,
    exoPlayer: ExoPlayer,
    videoFeeds: VideoFeed
) {
    // Only the page whose index equals pagerState.currentPage reports, and only while the app is in the
    // background. Otherwise the call does nothing.
    if (appInBackground.value && pagerState.currentPage == page) {
        durationScope.addParam("video_url",
            videoUrl
        )
        durationScope.addParam("product_id",
            requestProductId ?: ""
        )
        // video_length comes from the player's total duration and video_duration from its current
        // position, both passed through toSeconds.
        durationScope.addParam("video_length",
            toSeconds(exoPlayer.duration).toString()
        )
        durationScope.addParam("video_duration",
            toSeconds(exoPlayer.currentPosition).toString()
        )
        durationScope.addParam("final_state",
            "APP_IN_BACKGROUND"
        )
        durationScope.addParam("source_page",
            videoFeeds.sourcePage
        )

        // Called last, so it runs after every param above has been added to durationScope.
        durationScope.triggerEngagementLog()
    }
}

// ---------------------------------------------------------------------------
// Main Composable
// ---------------------------------------------------------------------------

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun FullScreenVideo(
    actions: Actions,
    modifier: Modifier = Modifier,
    sharedViewModel: SharedViewModel,
    requestProductId: String?
) {
    // Kept as State so the impression block at the end can key a LaunchedEffect on its value.
    val isWebViewClosed = sharedViewModel.isWebViewClosed.collectAsState()
    // Becomes true when the current page index is above 0 and false again on page 0. It gates the
    // video_scrolled event.
    var isVideoScrolled by remember { mutableStateOf(false) }
    var currentSelectedPage = 0
    // Holds the current page seen by the first video_duration block. It is shared by all pages, so
    // that block fills its params once per new current page.
    var selectedPage by remember { mutableStateOf(0) }
    val cartDetails by sharedViewModel.cartDetails.collectAsState()
    // A constant key makes this run once when the composable enters composition, not on each
    // recomposition.
    LaunchedEffect("init") {
        sharedViewModel.fetchCartDetails()
    }
    // The view model is resolved from the root scope of IsolatedKoinContext.
    val scope = IsolatedKoinContext.koin.scopeRegistry.rootScope
    val fullVideoFeedViewModel = getViewModel<FullVideoFeedViewModel>(scope = scope)
    // The pager's page count below is read from this list's size through the pageCount lambda.
    val videoFeedList = remember { fullVideoFeedViewModel.videoFeedList }
    val loadState = fullVideoFeedViewModel.uiState.collectAsState()

    val networkStatus = sharedViewModel.networkStatus.observeAsState()
    // Loads once on entry. The error screen's retry calls the same load again.
    LaunchedEffect("key") {
        fullVideoFeedViewModel.loadVideoFeed(requestProductId)
    }
    val pagerState = rememberPagerState(pageCount = { videoFeedList.size })
    // Runs on every change of current page. With 10 pages, landing on page 9 calls
    // setCanLoadMore(true), and landing on page 3 sets isVideoScrolled to true.
    LaunchedEffect(pagerState) {
        snapshotFlow { pagerState.currentPage }.collectLatest { page ->
            isVideoScrolled = page > 0
            if (page == pagerState.pageCount - 1) {
                fullVideoFeedViewModel.setCanLoadMore(true)
            }
        }
    }
    LaunchedEffect(pagerState) {
        // distinctUntilChanged passes only changes of the flag, so the settle animation starts
        // once per stop and not on every frame.
        snapshotFlow { pagerState.isScrollInProgress }.distinctUntilChanged().collect { scrolling ->
            // Settle on the current page once scrolling stops
            if (!scrolling) {
                pagerState.animateScrollToPage(pagerState.currentPage)
            }
        }
    }

    // Feed-level impression, with its send effect keyed on a constant, so it is sent once when
    // this block enters composition.
    TrackImpressionEvent("video_feed", "video_card_viewed", sharedViewModel.impressionTracker, "video_feed") {
        addSharedParams(sharedViewModel)
        addParam("product_id", requestProductId ?: "")
        LaunchedEffect("impressionEvent") {
            sharedViewModel.trackImpression(this@TrackImpressionEvent)
        }
    }

    // atMost(1) limits a fling to at most one page forward or back.
    val snapBehavior = PagerDefaults.flingBehavior(
        state = pagerState,
        pagerSnapDistance = PagerSnapDistance.atMost(1)
    )

    // Starts muted and is shared by all pages through the callback given to ExploreVideoPlayer, so
    // a mute change on one page carries over to the next.
    var isMuted by remember { mutableStateOf(true) }
    val coroutineScope = rememberCoroutineScope()

    // Any other Resource state renders nothing.
    when (loadState.value) {
        is Resource.LoadingResult -> LoaderScreen()
        is Resource.ErrorResult -> ErrorScreen(onRetry = {
            fullVideoFeedViewModel.loadVideoFeed(
                requestProductId
            )
        })
        is Resource.SuccessResult -> {
            // beyondBoundsPageCount = 1 also composes the page on each side of the visible one.
            // That is why each page's effects and events below check currentPage == index.
            VerticalPager(
                state = pagerState,
                modifier = modifier,
                beyondBoundsPageCount = 1,
                flingBehavior = snapBehavior
            ) { index ->
                if (videoFeedList.isEmpty()) return@VerticalPager
                // Safe to index here because the guard above returns when the list is empty.
                val video = videoFeedList[index]
                val startedPlaying = remember { mutableStateOf(false) }
                // derivedStateOf makes readers recompose only when the equality flips, not on
                // every change of currentPage.
                val shouldPlay by remember(pagerState) { derivedStateOf { pagerState.currentPage == index } }
                // startedPlaying only ever becomes true here. It stays true while the page stays
                // composed, even after the user swipes away, and the video_duration block at 253
                // relies on that.
                if (pagerState.currentPage == index) {
                    startedPlaying.value = shouldPlay
                }
                // A video without media gets an empty URL.
                val videoUrl = video.videoMedia?.url ?: ""
                val exoPlayer = rememberExoPlayer(url = videoUrl)
                val playerView = rememberPlayerView(player = exoPlayer)
                // Shared with ExploreVideoPlayer. ON_RESUME skips play() while it is true, and the
                // event at 269 reads it.
                val isPaused = remember { mutableStateOf(false) }

                // The lifecycle observer exists only while this page should play. When shouldPlay
                // turns false, the effect leaves composition and onDispose removes the observer.
                if (shouldPlay) {
                    val lifecycleOwner by rememberUpdatedState(LocalLifecycleOwner.current)
                    DisposableEffect(lifecycleOwner) {
                        val observer = LifecycleEventObserver { _, event ->
                            when (event) {
                                Lifecycle.Event.ON_PAUSE -> exoPlayer.pause()
                                Lifecycle.Event.ON_RESUME -> if (!isPaused.value) exoPlayer.play()
                                else -> {}
                            }
                        }
                        lifecycleOwner.lifecycle.addObserver(observer)
                        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
                    }
                }

                // Keyed on player and index, so the listener is re-registered if either changes
                // and removed when the page leaves composition.
                DisposableEffect(exoPlayer, index) {
                    val listener = object : Player.Listener {
                        override fun onPlaybackStateChanged(playbackState: Int) {
                            // Move on to the next video once this one has finished
                            if (playbackState == Player.STATE_ENDED && pagerState.currentPage == index) {
                                coroutineScope.launch {
                                    pagerState.animateScrollToPage(index + 1)
                                }
                            }
                        }
                    }
                    exoPlayer.addListener(listener)
                    onDispose { exoPlayer.removeListener(listener) }
                }

                // Black full-size Box layering the player, the top bar and the footer.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color.Black)
                ) {
                    ExploreVideoPlayer(
                        Modifier.align(Alignment.Center),
                        video,
                        shouldPlay,
                        isMuted,
                        { isMuted = it },
                        pagerState.isScrollInProgress,
                        exoPlayer,
                        playerView,
                        sharedViewModel,
                        isPaused
                    )

                    FullVideoTopView(actions, cartDetails, sharedViewModel)
                    FullScreenVideoFooter(
                        Modifier.align(Alignment.BottomCenter),
                        actions,
                        video,
                        sharedViewModel
                    ) {}
                }

                val mediaUrl = video.videoMedia?.url ?: ""
                val productId = video.product?.id?.toString() ?: ""

                // Only the current page sends video_scrolled, and only after the user has left
                // page 0.
                if (isVideoScrolled && pagerState.currentPage == index) {
                    TrackEngagementEvent("video_feed", "click", "video_scrolled", sharedViewModel.engagementTracker, video.id) {
                        addSharedParams(sharedViewModel)
                        addParam("product_id", productId)
                        addParam("video_url", mediaUrl)
                        addParam("duration", durationInSeconds(exoPlayer.currentPosition).toString())
                        currentSelectedPage = pagerState.currentPage
                        addParam("position", index.toString())
                    }
                }
                // Fills params on a page that has played, is no longer current, and whose current
                // page differs from selectedPage. For example, after a swipe from 0 to 1, page 0
                // (still composed as a neighbour) matches because 1 ≠ 0 and selectedPage 0 ≠ 1. It
                // sets selectedPage to 1, so no page repeats this for page 1.
                TrackEngagementEvent("video_feed", "click", "video_duration", sharedViewModel.engagementTracker, video.id) {
                    if (startedPlaying.value && pagerState.currentPage != index && selectedPage != pagerState.currentPage) {
                        selectedPage = pagerState.currentPage
                        addSharedParams(sharedViewModel)
                        addParam("product_id", requestProductId ?: "")
                        addParam("video_url", mediaUrl)
                        addParam("video_id", video.id ?: "")
                        addParam("duration", durationInSeconds(exoPlayer.currentPosition).toString())
                    }
                }
                // The params are added only while this page should play.
                TrackImpressionEvent("video_feed", "video_played", sharedViewModel.impressionTracker, video.id) {
                    if (shouldPlay) {
                        addSharedParams(sharedViewModel)
                        addParam("product_id", video.product?.id?.toString() ?: "")
                    }
                }
                // A second video_duration block, whose params are added while the current page's
                // video is paused.
                TrackEngagementEvent("video_feed", "click", "video_duration", sharedViewModel.engagementTracker, video.id) {
                    if (isPaused.value && pagerState.currentPage == index) {
                        addSharedParams(sharedViewModel)
                        addParam("product_id", requestProductId ?: "")
                        addParam("video_url", mediaUrl)
                        addParam("video_id", video.id ?: "")
                        addParam("duration", durationInSeconds(exoPlayer.currentPosition).toString())
                    }
                }
                // Also runs on first composition. A null status then does nothing, and each later
                // change re-checks whether this page is current.
                LaunchedEffect(networkStatus.value) {
                    // Re-prepare the visible video once a network status arrives
                    if (networkStatus.value != null && pagerState.currentPage == index) {
                        exoPlayer.prepare()
                    }
                }
            }
        }
        else -> {}
    }

    // Back goes to home, but only while the shared view model enables the handler.
    BackHandler(
        enabled = sharedViewModel.isBackHandlerEnabled,
        onBack = {
            actions.openHome()
        }
    )


    TrackImpressionEvent("video_feed", "video_card_viewed", sharedViewModel.impressionTracker, "video_feed") {
        addSharedParams(sharedViewModel)
        addParam("product_id", requestProductId ?: "")
        // Keyed on the web view flag, so the impression is sent again each time the flag
        // changes; the first composition is covered by the block above.
        val webViewFlagSeen = remember { mutableStateOf(false) }
        // The first run only sets the flag. Each later change of isWebViewClosed.value sends the
        // impression again.
        LaunchedEffect(isWebViewClosed.value) {
            if (webViewFlagSeen.value) {
                sharedViewModel.trackImpression(this@TrackImpressionEvent)
            }
            webViewFlagSeen.value = true
        }
    }

}

// Converts a duration in milliseconds to whole seconds; null or negative gives 0
fun durationInSeconds(duration: Long?): Int {
    // Integer division truncates. For example, 65500 ms gives 65.
    if (duration != null && duration >= 0L) {
        return duration.toInt() / 1000
    }
    return 0
}
