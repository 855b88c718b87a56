/*
 * Plays a video into a TextureView hosted in Compose and draws a thumbnail, a shimmer and optional
 * overlays over it. The player controller and video spec come from composition locals. The
 * TextureView listener writes the Surface into state, and PlaybackFocusObserver passes it to the
 * controller only while the view is in Focus. The focus state decides when to prepare, play or
 * pause. Player callbacks hide the shimmer and thumbnail and report the stream resolution, which
 * sets a fit transform on the TextureView. On disposal the player is paused and detached before
 * the surfaces are released.
 */
package com.melravo.playercore.ui

import android.view.Surface
import android.view.TextureView
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.PlaybackException
import kotlinx.coroutines.flow.collectLatest
import app.media2.PlayerCommand
import app.media2.PlayerState
import videoplayer.UiListener
import player.PlayerController
import playback.HlsPlaylistCustomTags

/**
 * VideoPlayView - Compose wrapper for AndroidView TextureView with surface management
 *
 * Features:
 * - Surface lifecycle management with cleanup
 * - Observes focus/out-of-focus states from playerViewLifecycle
 * - Supports both load and normal play modes
 */
@Composable
fun VideoPlayView(
    modifier: Modifier = Modifier,
    cardGradient: @Composable (BoxScope.() -> Unit)? = null,
    mediaProgressBar: @Composable (BoxScope.() -> Unit)? = null,
    bottomGradient: @Composable (BoxScope.() -> Unit)? = null,
    muteIcon: @Composable (BoxScope.() -> Unit)? = null
) {
    val playerController = LocalPlayerControllerCL.current
    val videoSpec = LocalVideoSpecCL.current

    // Early return if URL or player controller is missing
    if (videoSpec?.mediaUrl == null || playerController == null) {
        // This returns before any remember call, so nothing is drawn and no player work happens
        // while the URL or controller is absent.
        return
    }

    // The listener callback sets this, and the change recomposes PlaybackFocusObserver with the
    // new Surface.
    var surface: Surface? by remember { mutableStateOf<Surface?>(null) }
    val context = LocalContext.current
    // Created once with the composition's context. The AndroidView factory returns this same
    // instance, so setTransform calls made later act on the view on screen.
    val textureView by remember { mutableStateOf(TextureView(context)) }
    val showThumbnail = remember { mutableStateOf(false) }
    val showShimmer = remember { mutableStateOf(true) }
    // Remembered so that releaseSurfaceTextures at disposal runs on the same object whose
    // listeners were installed.
    val listener = remember { SurfaceTextureListener() }
    val firstFrameRendered = remember { mutableStateOf(false) }

    // Default container dimensions
    val containerWidth = remember { mutableIntStateOf(648) }
    // These state objects are passed to createListener and read by createFitMatrix, so the fit
    // matrix uses whatever sizes they hold when the resolution arrives.
    val containerHeight = remember { mutableIntStateOf(1368) }

    // Uniform video aspect ratio for hysteresis tracking
    val videoAspectRatio = remember {
        // Read only on first composition. After that, only onStreamDataResolved changes this
        // value.
        val initialAr = videoSpec.properties?.aspectRatio?.toFloat() ?: 0.6666667f  // default to 2:3
        mutableFloatStateOf(initialAr)
    }

    // Because this compares with true and the shimmer check compares with false, a null
    // compactMode gives the full-size layout with no shimmer.
    val isCompactMode = videoSpec.compactMode == true

    // Shimmer parameters
    val borderRadius = 0f
    val shimmerColors = listOf(
        Color(0xFFEAEAEA),
        Color(0xFFFEFEFE),
        Color(0xFFEAEAEA)
    )
    val showThumbnailShimmer = showShimmer.value && videoSpec.compactMode == false

    Box(
        modifier = modifier.fillMaxSize().shimmerAnimation(
            showThumbnailShimmer,
            borderRadius,
            shimmerColors
        )
    ) {
        // In compact mode the box follows videoAspectRatio, so a change to that state resizes it.
        // Otherwise it fills the parent.
        Box(
            modifier = if (isCompactMode) {
                // Compact mode: maintain video aspect ratio with rounded corners
                Modifier
                    .aspectRatio(videoAspectRatio.floatValue)
                    .clip(RoundedCornerShape(8.dp))
                    .align(Alignment.Center)
            } else {
                Modifier.fillMaxSize()
            }
        ) {
            // Create and manage TextureView
            AndroidView(
                factory = { textureView },
                modifier = Modifier.clipToBounds(),
                update = { textureViewInstance ->
                    // Set up SurfaceTextureListener
                    textureViewInstance.surfaceTextureListener = listener.createListener(
                        containerWidth = containerWidth,
                        containerHeight = containerHeight,
                        videoAspectRatio = videoAspectRatio,
                        textureView = textureViewInstance
                    ) { newSurface ->
                        surface = newSurface
                    }
                }
            )

            // Thumbnail
            VideoThumbnail(
                id = videoSpec.mediaUrl,
                playUrl = videoSpec.mediaUrl,
                thumbnailUrl = videoSpec.thumbnail,
                showThumbnail = showThumbnail.value,
                thumbnailLoaded = {
                    firstFrameRendered.value = it
                }
            )

            // Optional overlay compose elements
            cardGradient?.invoke(this)
            // Box draws children in order, so each later overlay sits above the earlier ones, and
            // the progress bar is on top.
            bottomGradient?.invoke(this)
            muteIcon?.invoke(this)
            mediaProgressBar?.invoke(this)

            // Receives the flag that the thumbnailLoaded callback sets.
            DebugVideoEventTextView(firstFrameRendered)
        }
    }

    // For example, a 1080x1920 resolution gives a stream ratio of 0.5625, and the matrix is built
    // from the container size. The box ratio is replaced only when crossesThreshold reports a
    // crossing against 1.0f.
    PlaybackFocusObserver(
        surface = surface,
        onStreamDataResolved = { resp ->
            val (w, h) = VideoScaler.parseResolution(resp)
            val streamAR = w.toFloat() / h.toFloat()

            val matrix = VideoScaler.createFitMatrix(
                videoAspectRatio = streamAR,
                videoWidth = containerWidth.intValue,
                videoHeight = containerHeight.intValue
            )

            textureView.setTransform(matrix)

            if (VideoScaler.crossesThreshold(streamAR, videoAspectRatio.floatValue, 1.0f)) {
                videoAspectRatio.floatValue = streamAR
            }
        },
        thumbnailVisibility = { showThumbnail.value = it },
        showShimmer,
        playerController
    )

    // Cleanup surface lifecycle
    DisposableEffect(Unit) {
        onDispose {
            // The player is paused and its surface cleared before the Surface is released, so the
            // player is no longer pointed at it when it goes away.
            playerController.pause()
            playerController.setSurface(null)
            listener.releaseSurfaceTextures()
            surface?.release()
            surface = null
        }
    }
}

@Composable
private fun PlaybackFocusObserver(
    surface: Surface?,
    onStreamDataResolved: (String) -> Unit,
    thumbnailVisibility: (Boolean) -> Unit,
    showShimmer: MutableState<Boolean>,
    playerController: PlayerController
) {
    // Most of these locals are nullable and are used with ?., so a missing local just skips that
    // emit or assignment.
    val logEventSource = LocalPlayerAnalyticsCL.current
    val audioState = LocalMuteAudioCL.current
    val playerTrigger = LocalPlayerTriggerCL.current
    val uiProgressData = LocalUiProgressDataCL.current
    val mediaData = LocalVideoSpecCL.current
    val playerState = LocalPlaybackStateCL.current
    val focusState = LocalPlayerViewLifecycleCL.current
    // Guards prepare and play so they run once per Focus period. OutOfFocus and disposal clear it.
    val isPlayerSetup = remember {
        mutableStateOf(false)
    }

    LaunchedEffect(Unit) {
        // Mirrors the mute state into audioState for as long as this composable stays in
        // composition.
        playerController.observeMuted().collectLatest { isMuted ->
            audioState?.value = isMuted
        }
    }

    if (focusState is PlaybackState.Focus) {
        // This effect sits inside the if, so it starts on entering Focus and is cancelled when
        // focusState leaves Focus. Progress is forwarded only while focused.
        LaunchedEffect(Unit) {
            playerController.observeProgress()?.collectLatest { playerEventData ->
                if (playerEventData != null) {
                    uiProgressData?.emit(playerEventData)
                }
            }
        }
    }

    // Observe player trigger for playback commands
    LaunchedEffect(Unit) {
        playerTrigger?.collectLatest { command ->
            when (command) {
                PlayerCommand.ToggleMute -> {
                    // Reads the current value of the mute flow and sets its opposite, so each
                    // ToggleMute flips the state once.
                    val currentMutedState = playerController.observeMuted().value
                    playerController.setMuted(!currentMutedState)
                }

                else -> {
                    // no op as of now
                }
            }
        }
    }

    DisposableEffect(Unit) {
        onDispose {
            isPlayerSetup.value = false
        }
    }

    // Remembered once, so the callbacks keep the lambdas and states captured on first composition.
    val playerListener = remember {
        object : UiListener {
            override fun onReady() {
                playerState?.tryEmit(PlayerState.Ready)
            }

            override fun onFirstFrame() {
                // The first rendered frame ends the shimmer and hides the thumbnail.
                showShimmer.value = false
                thumbnailVisibility.invoke(false)
            }

            override fun onError(error: PlaybackException) {}

            fun onBuffering() {
                playerState?.tryEmit(PlayerState.Buffering)
            }

            override fun onPlaybackEnded() {
                playerState?.tryEmit(PlayerState.Ended)
            }

            override fun onIsPlayingChanged(isPlaying: Boolean) {
                // Each change in playing state is emitted as Playing or NotPlaying, using tryEmit,
                // which does not suspend.
                val state = if (isPlaying) {
                    PlayerState.Playing
                } else {
                    PlayerState.NotPlaying
                }
                playerState?.tryEmit(state)
            }

            override fun onReset() {}

            override fun onResolutionChanged(resolution: String?) {
                // A null resolution is ignored, so the transform and aspect ratio stay as they
                // were.
                if (resolution != null) {
                    onStreamDataResolved(resolution)
                }
            }
        }
    }

    // Handle focus state changes
    when (focusState) {
        is PlaybackState.OutOfFocus -> {
            // Clearing the flag makes the next Focus prepare and play again.
            isPlayerSetup.value = false
            playerController.pause()
        }

        is PlaybackState.Focus -> {
            if (!isPlayerSetup.value) {
                // Prepare comes before play, and the flag is set afterwards so recompositions
                // during Focus don't prepare again.
                playerController.prepare(
                    mediaData,
                    playerListener,
                    HlsPlaylistCustomTags(),
                    logEventSource
                )
                playerController.play()
                isPlayerSetup.value = true
            }
            // Update surface once it is available
            if (surface != null) {
                // This runs on every recomposition in Focus. A Surface that arrives after prepare
                // is attached on the recomposition its state change triggers.
                playerController.setSurface(surface)
            }
        }

        is PlaybackState.Start -> {
            // show thumbnail when view just attaches
            thumbnailVisibility.invoke(true)
            // Prepares once without playing while the thumbnail is shown. isPlayerSetup stays
            // false, so the later Focus branch prepares again and then plays.
            LaunchedEffect(Unit) {
                playerController.prepare(
                    mediaData,
                    playerListener,
                    HlsPlaylistCustomTags(),
                    logEventSource
                )
            }
        }

        else -> {}
    }
}
