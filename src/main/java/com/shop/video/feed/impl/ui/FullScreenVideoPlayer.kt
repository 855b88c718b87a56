/*
 * Plays one video feed item full screen with ExoPlayer, but only while its pager page is the
 * current one. It builds an HLS or progressive media source from the item's video type and URL. It
 * creates a player once per visit to the page and releases it when that content leaves
 * composition. Two remembered flags gate automatic restarts: isCurrentVideoPaused tracks lifecycle
 * pause, and isVideoScreenBlocked tracks shared pause requests and network loss. A cover bitmap
 * stays visible until the first frame renders, and taps are forwarded to the caller and logged as
 * an engagement event.
 */
package com.shop.video.feed.impl.ui

import android.net.Uri
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.google.accompanist.pager.PagerState
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.shop.common.api.Actions
import com.shop.common.api.data.VideoFeed
import com.shop.common.api.shared.SharedViewModel
import com.shop.common.ui.feed.events.TrackEngagementEvent
import com.shop.common.ui.feed.events.addParam
import com.shop.common.ui.feed.events.addSharedParams
import com.shop.common.ui.feed.events.triggerEngagementLog
import com.shop.common.ui.util.ZtlImage
import com.shop.video.feed.impl.FullVideoFeedViewModel
import network.NetworkStatus

/**
 * Renders the player, mute control, cover image and footer only when pageIndex equals
 * pagerState.currentPage; imageBitmap is read as the cover shown before the first frame.
 */
@Composable
fun FullScreenVideoPlayer(
    muteUnmuteModifier: Modifier,
    footerModifier: Modifier,
    actions: Actions,
    fullVideoFeedViewModel: FullVideoFeedViewModel,
    sessionId: String?,
    sharedViewModel: SharedViewModel,
    imageBitmap: MutableState<ImageBitmap?>,
    videoFeeds: VideoFeed,
    pagerState: PagerState,
    pageIndex: Int,
    onSingleTap: (ExoPlayer?) -> Unit,
    onVideoDispose: () -> Unit = {},
    onVideoGoBackground: () -> Unit = {},
    onMuteUnmuteClicked: (Boolean?) -> Unit = {}
) {

    val currentContext = LocalContext.current
    // These collected states recompose this function on change, and their values key the
    // LaunchedEffects further down.
    val resumeVideo = sharedViewModel.resumeRequests.collectAsState()
    val pauseVideo = sharedViewModel.pauseRequests.collectAsState()
    val networkStatus = sharedViewModel.networkStatus.observeAsState()

    // Set true by the player listener and reset to false on disposal or when this page is not
    // current, so the cover image reappears on each return.
    val firstFrameRendered = remember { mutableStateOf(false) }

    // True after a shared pause request or a network disconnect; while set, ON_RESUME does not
    // restart playback.
    var isVideoScreenBlocked by remember {
        mutableStateOf(false)
    }

    // True from lifecycle ON_PAUSE until ON_RESUME; playIfAllowed refuses to play while it is set.
    var isCurrentVideoPaused by remember {
        mutableStateOf(false)
    }

    // This factory and the media source below are rebuilt on every recomposition, but only the
    // instance present when the player is first remembered is handed to it.
    val dataSourceFactory =
        DefaultDataSource.Factory(currentContext, DefaultDataSource.Factory(currentContext))

    // Determine the type (MIME type) of the given URL
    val isM3u8 =
        videoFeeds.video?.type?.contains("M3U8", true)
            ?: false
    val mediaSource =
        if (isM3u8) {
            // Create an HLS media source
            HlsMediaSource
                .Factory(dataSourceFactory)
                .setAllowChunklessPreparation(false)
                .createMediaSource(MediaItem.fromUri(Uri.parse(videoFeeds.video?.url ?: "")))
        } else {
            // Default: Assume progressive stream
            ProgressiveMediaSource
                .Factory(dataSourceFactory)
                .createMediaSource(MediaItem.fromUri(Uri.parse(videoFeeds.video?.url ?: "")))
        }

    // When the page stops being current this branch leaves composition, which runs the onDispose
    // below and releases the player.
    if (pagerState.currentPage == pageIndex) {
        // ExoPlayer instance
        val exoPlayer =
            remember(currentContext) {
                // Keyed on the context, so the player, its media source and its listener are set
                // up once for each time this branch enters composition.
                ExoPlayer
                    .Builder(currentContext)
                    .build()
                    .apply {
                        videoScalingMode = C.VIDEO_SCALING_MODE_SCALE_TO_FIT
                        // Loops the single item indefinitely.
                        repeatMode = Player.REPEAT_MODE_ONE
                        setMediaSource(mediaSource)
                        // With playWhenReady set before prepare, playback starts by itself once
                        // enough media is buffered.
                        playWhenReady = true
                        prepare()
                        addListener(
                            object : Player.Listener {
                                // Flipping this state hides FullVideoFirstFrameCoverImage on the
                                // next recomposition.
                                override fun onRenderedFirstFrame() {
                                    super.onRenderedFirstFrame()
                                    firstFrameRendered.value = true
                                }
                            },
                        )
                    }
            }

        // Runs on every recomposition, so volume is re-derived from isVisible(): true mutes, false
        // sets full volume.
        if (fullVideoFeedViewModel.isVisible()) {
            exoPlayer.volume = 0f
        } else {
            exoPlayer.volume = 1f
        }

        // Keeps the latest owner so the DisposableEffect re-registers its observer if the owner
        // changes.
        val lifecycleOwner by rememberUpdatedState(LocalLifecycleOwner.current)

        fun pauseIfPlaying() {
            if (exoPlayer.isPlaying) {
                exoPlayer.pause()
            }
        }

        // Does not check isVideoScreenBlocked, so callers clear that flag first.
        fun playIfAllowed() {
            if (!exoPlayer.isPlaying && !isCurrentVideoPaused) {
                exoPlayer.play()
            }
        }

        DisposableEffect(lifecycleOwner) {
            val observer =
                LifecycleEventObserver { _, event ->
                    when (event) {
                        // Marks the pause as lifecycle-driven so later resume or reconnect signals
                        // do not restart playback while the screen is in the background.
                        Lifecycle.Event.ON_PAUSE -> {
                            isCurrentVideoPaused = true
                            exoPlayer.pause()
                            onVideoGoBackground()
                        }

                        // Clears the lifecycle pause, then plays only if no shared request or
                        // network loss is blocking.
                        Lifecycle.Event.ON_RESUME -> {
                            isCurrentVideoPaused = false
                            if (!isVideoScreenBlocked) {
                                exoPlayer.play()
                            }
                        }

                        else -> {
                            // No-op for other lifecycle events in this screen
                        }
                    }
                }
            lifecycleOwner.lifecycle.addObserver(observer)
            // Removing the observer stops a disposed player from receiving later lifecycle events.
            onDispose {
                lifecycleOwner.lifecycle.removeObserver(observer)
            }
        }
        // PlayerView (AndroidView for Compose integration)
        val playerView =
            remember {
                // Remembered without keys and bound to exoPlayer; the built-in controller is off,
                // so taps reach only the pointerInput handler.
                PlayerView(currentContext).apply {
                    player = exoPlayer
                    useController = false
                    resizeMode =
                        AspectRatioFrameLayout.RESIZE_MODE_FIT
                    setShutterBackgroundColor(Color.Transparent.toArgb())
                    layoutParams =
                        ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT,
                        )
                    setBackgroundColor(Color.Black.toArgb())
                }
            }
        // Passed to the engagement event together with the sessionId parameter.
        val engagementSession = sharedViewModel.sessionId
        // Video Player UI
        TrackEngagementEvent(
            "video_feed",
            "click",
            "play_pause_clicked",
            sessionId,
            engagementSession,
        ) {
            addSharedParams(sharedViewModel)
            // On tap, onSingleTap runs before final_state is read. If that callback toggles
            // playback synchronously, a playing video logs "pause": isPlaying is already false
            // when checked.
            AndroidView(
                factory = { playerView },
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .background(color = Color.Black)
                        .pointerInput(Unit) {
                            // Detect single taps
                            detectTapGestures(
                                onTap = {
                                    onSingleTap(exoPlayer)
                                    this@TrackEngagementEvent.addParam(
                                        "video_url",
                                        videoFeeds.video?.url ?: "",
                                    )
                                    this@TrackEngagementEvent.addParam(
                                        "product_id",
                                        videoFeeds.product?.id?.toString() ?: "",
                                    )
                                    val finalState =
                                        if (exoPlayer.isPlaying) {
                                            "play"
                                        } else {
                                            "pause"
                                        }
                                    this@TrackEngagementEvent.addParam("final_state", finalState)
                                    this@TrackEngagementEvent.triggerEngagementLog()
                                },
                            )
                        },
            )
            // Resets the first-frame flag before releasing the player, then tells the caller the
            // video was disposed.
            DisposableEffect(Unit) {
                onDispose {
                    firstFrameRendered.value = false
                    exoPlayer.release()
                    onVideoDispose()
                }
            }
        }

        // A true value mutes; false or null sets full volume. The choice is then forwarded to the
        // caller.
        MuteUnmuteFullView(
            modifier = muteUnmuteModifier,
            productVideo = videoFeeds.productVideo,
            exoPlayer = exoPlayer,
            onMuteUnmuteClicked = { isMute ->
                if (isMute == true) {
                    exoPlayer.volume = 0f
                } else {
                    exoPlayer.volume = 1f
                }
                onMuteUnmuteClicked(isMute)
            },
        )

        // Shown until the first frame renders, and only when a bitmap is present.
        FullVideoFirstFrameCoverImage(imageBitmap.value, firstFrameRendered.value)

        // Add to cart pauses playback without setting either flag, so a later resume request or
        // reconnect can start it again.
        FullScreenVideoFooter(
            modifier = footerModifier,
            actions = actions,
            videoFeeds = videoFeeds,
            sharedViewModel = sharedViewModel,
            onAddToCartClick = {
                exoPlayer.pause()
                onVideoGoBackground()
            },
        )

        // Reads the flow's current value, then resets it to false so the next true value changes
        // the key and relaunches this effect. The relaunch caused by the reset finds false and
        // does nothing.
        LaunchedEffect(pauseVideo.value) {
            if (sharedViewModel.pauseRequests.value) {
                isVideoScreenBlocked = true
                pauseIfPlaying()
                sharedViewModel.setPauseRequest(false)
            }
        }

        // Same handshake as pause requests: unblock, try to play, then clear the request so a
        // later one fires again.
        LaunchedEffect(resumeVideo.value) {
            if (sharedViewModel.resumeRequests.value) {
                isVideoScreenBlocked = false
                playIfAllowed()
                sharedViewModel.resumeRequests.value = false
            }
        }

        // Disconnected blocks and pauses, and Connected unblocks and tries to play. Any other
        // value, including null, leaves playback and flags unchanged.
        LaunchedEffect(networkStatus.value) {
            if (networkStatus.value == NetworkStatus.Disconnected) {
                isVideoScreenBlocked = true
                pauseIfPlaying()
            } else if (networkStatus.value == NetworkStatus.Connected) {
                isVideoScreenBlocked = false
                playIfAllowed()
            }
        }
    } else {
        // Resetting here means the cover image is shown again when the user swipes back to this
        // page.
        firstFrameRendered.value = false
    }
}

/**
 * Draws the cover bitmap scaled to fit on a white full-width background while the video has not
 * produced its first frame.
 */
@Composable
fun FullVideoFirstFrameCoverImage(
    bitmap: ImageBitmap?,
    firstFrameRendered: Boolean,
) {
    // Both conditions are required: once the first frame renders, or with no bitmap, nothing is
    // composed.
    if (!firstFrameRendered && bitmap != null) {
        ZtlImage(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .background(Color.White),
            imageBitmap = bitmap,
            contentScale = ContentScale.Fit,
        )
    }
}
