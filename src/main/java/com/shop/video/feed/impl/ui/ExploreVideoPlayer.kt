/*
 * Compose UI for one video feed item, backed by ExoPlayer: rememberExoPlayer builds and prepares a
 * player for one source, rememberPlayerView wraps it in a PlayerView without controls, and
 * ExploreVideoPlayer hosts that view. ExploreVideoPlayer sets playWhenReady from the feed's
 * shouldPlay, the user's tap-to-pause and press-and-hold, and the shared app-in-background flag. A
 * tap toggles a centered play icon, and a corner button mutes or unmutes through the onMuted
 * callback. Both actions send engagement events tagged with the feed id, video URL and product id.
 * createLifecycleObserver pauses the player when the host pauses or stops, resumes it only after
 * that, and releases it on destroy.
 */
package com.shop.video.feed.impl.ui

import android.view.ViewGroup
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.DefaultLoadControl
import com.shop.common.api.data.VideoFeed
import com.shop.common.api.shared.SharedViewModel
import com.shop.common.ui.feed.events.TrackEngagementEvent
import com.shop.common.ui.feed.events.addParam
import com.shop.common.ui.feed.events.addSharedParams
import com.shop.common.ui.feed.events.triggerEngagementLog
import com.shop.common.ui.style.AppDimens

/**
 * Playback is steered rather than started here: each recomposition reruns the AndroidView update
 * block, which recomputes playWhenReady from shouldPlay, appInBackground and the two user flags,
 * while gestures change the player directly between recompositions.
 */
@Composable
internal fun ExploreVideoPlayer(
    muteUnmuteModifier: Modifier,
    videoFeeds: VideoFeed,
    shouldPlay: Boolean,
    isMuted: Boolean,
    onMuted: (Boolean) -> Unit,
    isScrolling: Boolean,
    exoPlayer: ExoPlayer,
    playerView: PlayerView,
    sharedViewModel: SharedViewModel,
    appInBackground: MutableState<Boolean>
) {
    // Toggled by each tap; while true, and with no press since the last tap, the update block
    // keeps the player paused.
    var isUserPausedVideo by remember { mutableStateOf(false)
    }
    // Set by any press and cleared by a tap; while true, the update block leaves out
    // isUserPausedVideo and sets playWhenReady from shouldPlay and the background flag alone.
    var isUserScrolledVideo by remember { mutableStateOf(false)
    }
    // Mirrors isUserPausedVideo on tap and is forced false once shouldPlay turns false; its
    // changes also key the play/pause logging effect.
    var pauseButtonVisibility by remember { mutableStateOf(false)
    }
    // onPress suspends in tryAwaitRelease, so shouldPlay may change before the finger lifts; this
    // updated state gives the latest value after release rather than the one captured when the
    // gesture began.
    val currentShouldPlay by rememberUpdatedState(shouldPlay)

    Box {
        AndroidView(
            factory = { playerView },
            modifier = Modifier
                .pointerInput(isUserPausedVideo, isMuted) {
                    // The detector restarts whenever isUserPausedVideo or isMuted changes, so its
                    // lambdas read current values. A plain tap runs onPress first and then onTap;
                    // the empty onLongPress means a long hold ends without onTap, so it only
                    // pauses for the length of the hold.
                    detectTapGestures(
                        onLongPress = {},
                        onPress = {
                            // Holding the video pauses it until the press is released
                            if (!isScrolling) {
                                // Stops the update block from reapplying the tap pause; onTap
                                // clears it again for ordinary taps.
                                isUserScrolledVideo = true
                                exoPlayer.playWhenReady = false
                                // Suspends until the finger lifts or the gesture is cancelled;
                                // either way the line below restores playback.
                                tryAwaitRelease()
                                // Example: shouldPlay true, not user-paused and app in foreground
                                // resumes playback; if the app went to background during the hold
                                // it stays paused.
                                exoPlayer.playWhenReady =
                                    currentShouldPlay && !isUserPausedVideo && !appInBackground.value
                            }
                        },
                        onTap = {
                            isUserScrolledVideo = false
                            isUserPausedVideo = !isUserPausedVideo
                            pauseButtonVisibility = isUserPausedVideo
                        }
                    )
                },
            update = {
                exoPlayer.volume = if (isMuted) 0f else 1f
                if (!shouldPlay) {
                    // Hides the play icon once this item is no longer the one that should play.
                    pauseButtonVisibility = false
                }
                exoPlayer.playWhenReady = shouldPlay && !appInBackground.value
                if (shouldPlay && !isUserScrolledVideo && !appInBackground.value) {
                    // Example: shouldPlay true, foreground, no press since the last tap and
                    // isUserPausedVideo true gives playWhenReady false; the next tap clears the
                    // pause and it becomes true.
                    exoPlayer.playWhenReady = !isUserPausedVideo
                }
            }
        )

        val videoSource = videoFeeds.id

        // final_state is read at composition time, so after a tap it names the new state, e.g.
        // pause right after pausing.
        TrackEngagementEvent("video_feed", "click", "play_pause_clicked", sharedViewModel.screenName, videoSource) {
            addSharedParams(sharedViewModel)
            addParam("final_state", if (isUserPausedVideo) "pause" else "play")
            addParam("video_url", videoFeeds.video?.url ?: "")
            addParam("product_id", videoFeeds.product?.id?.toString() ?: "")
            // Runs on first composition and whenever the play icon shows or hides, but logs only
            // while this item should play, so an item that is active when first composed also
            // sends an event.
            LaunchedEffect(pauseButtonVisibility) {
                if (shouldPlay) {
                    // ExoPlayer reports duration and position in milliseconds; video_duration
                    // carries the current playback position, not the length.
                    addParam(
                        "video_length",
                        toSeconds(exoPlayer.duration).toString()
                    )
                    addParam(
                        "video_duration",
                        toSeconds(exoPlayer.currentPosition).toString()
                    )
                    triggerEngagementLog()
                }
            }
        }

        // Scales in from 1.5x with a bouncy spring (damping 0.5) and shrinks out over 150 ms.
        AnimatedVisibility(
            visible = pauseButtonVisibility,
            modifier = Modifier.align(Alignment.Center),
            enter = scaleIn(
                animationSpec = spring(dampingRatio = 0.5f),
                initialScale = 1.5f
            ),
            exit = scaleOut(
                animationSpec = tween(durationMillis = 150)
            )
        ) {
            Image(
                painter = painterResource(id = com.shop.common.ui.widget.R.drawable.ic_play_button),
                contentDescription = null
            )
        }

        val trackView = videoFeeds.id

        TrackEngagementEvent("video_feed", "click", "mute_unmute", sharedViewModel.screenName, trackView) {
            addSharedParams(sharedViewModel)

            Column(
                modifier = muteUnmuteModifier
                    .align(Alignment.TopEnd)
                    .background(Color.Transparent, CircleShape)
                    .padding(top = AppDimens.muteButtonTopPadding, end = AppDimens.muteButtonEndPadding)
                    .clickable {
                        // Computed before the toggle from the current isMuted, so it names the
                        // state being switched to: unmuted now gives mute.
                        addParam("final_state", if (!isMuted) "mute" else "unmute")
                        // Volume is set at once rather than waiting for onMuted to come back as
                        // isMuted; the update block sets the same value on the next recomposition.
                        if (!isMuted) {
                            exoPlayer.volume = 0f
                            onMuted(true)
                        } else {
                            exoPlayer.volume = 1f
                            onMuted(false)
                        }
                        addParam("video_url", videoFeeds.video?.url ?: "")
                        addParam("product_id", videoFeeds.product?.id?.toString() ?: "")
                        triggerEngagementLog()
                    }
            ) {
                Image(
                    painter = painterResource(
                        id = if (isMuted)
                            com.shop.common.ui.widget.R.drawable.ic_volume_off
                        else com.shop.common.ui.widget.R.drawable.ic_volume_on
                    ),
                    contentDescription = "mute",
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .background(Color.Black.copy(alpha = 0.5f), CircleShape)
                        .padding(AppDimens.iconPadding)
                        .size(AppDimens.iconSize)
                )
            }
        }
    }

    // Constant key, so this runs once and releases the ExoPlayer when the player leaves
    // composition; a released player cannot be played again.
    DisposableEffect(true) {
        onDispose {
            exoPlayer.release()
        }
    }
}

/**
 * The caller owns the background flag: it is read through wasAppInBackground and written only
 * through setWasAppInBackground.
 */
fun createLifecycleObserver(
    exoPlayer: ExoPlayer,
    wasAppInBackground: MutableState<Boolean>,
    setWasAppInBackground: (Boolean) -> Unit
) = LifecycleEventObserver { _, event: Lifecycle.Event ->
    when (event) {
        Lifecycle.Event.ON_RESUME -> {
            // Resumes only after a pause or stop set the flag; an ON_RESUME with the flag false
            // does not call play.
            if (wasAppInBackground.value) {
                exoPlayer.play()
            }
            setWasAppInBackground(false)
        }
        // ON_PAUSE and ON_STOP both pause and set the flag, so whichever arrives first marks the
        // app as backgrounded.
        Lifecycle.Event.ON_PAUSE -> {
            exoPlayer.pause()
            setWasAppInBackground(true)
        }
        Lifecycle.Event.ON_STOP -> {
            exoPlayer.pause()
            setWasAppInBackground(true)
        }
        Lifecycle.Event.ON_DESTROY -> {
            // After this the player cannot be played again; a new one is needed.
            exoPlayer.release()
        }
        else -> Unit
    }
}

@Composable
fun rememberExoPlayer(
    videoSource: String
): ExoPlayer {
    val context = LocalContext.current

    // These values are rebuilt on every recomposition but only read inside the remember block
    // below.
    val cacheDataSource = g8.a_2.b_2()
    val cacheManger = g8.m_2(context, cacheDataSource)

    val loadControl = DefaultLoadControl.Builder().b(
        2500,
        5000,
        500,
        1500
    ).a()

    val bandwidthMeter = i8.p_2.b_2(context)
        .d(154000L).a()

    val renderersFactory = DefaultRenderersFactory(context)

    // Keyed on videoSource, so the same player is kept until the URL string changes, then a new
    // one is built.
    return remember(videoSource) {
        val exoPlayerBuilder = ExoPlayer.Builder(context, renderersFactory)
            .A(cacheManger)
            .x(loadControl)
            .w(bandwidthMeter)
            .k()

        exoPlayerBuilder.apply {
            e(1)
            // Plays once and stops at the end instead of looping.
            repeatMode = ExoPlayer.REPEAT_MODE_OFF
            C(true)

            val cacheDataSource = com.google.android.exoplayer2.upstream.c_2.a_2(
                context,
            )
            val cacheFactory = com.google.android.exoplayer2.upstream.c_2.a_2(
                context,
                cacheDataSource
            )

            val mediaSource = com.google.android.exoplayer2.source.a0_2
                .b_2(cacheFactory)
                .b(MediaItem.e(videoSource))
            n(mediaSource)
            // Starts loading the media; whether it plays is decided by playWhenReady in
            // ExploreVideoPlayer's update block.
            prepare()
        }
    }
}

@Composable
fun rememberPlayerView(
    exoPlayer: ExoPlayer,
): PlayerView {
    val context = LocalContext.current
    // remember has no key, so the view keeps the player it was first given for as long as it stays
    // composed.
    val playerView = remember {
        PlayerView(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // No built-in controls; pausing and muting are handled by ExploreVideoPlayer.
            useController = false
            // Fits the whole frame inside the view, keeping its aspect ratio.
            resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
            player = exoPlayer
            // The spinner shows whenever the player buffers, even when it is not set to play.
            setShowBuffering(PlayerView.SHOW_BUFFERING_ALWAYS)
        }
    }

    DisposableEffect(true) {
        onDispose {
            // Only detaches the player from the view; this does not release it.
            playerView.player = null
        }
    }
    return playerView
}
