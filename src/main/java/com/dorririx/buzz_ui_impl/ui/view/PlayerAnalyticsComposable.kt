/*
 * Forwards a video player's event stream and a widget's focus changes to a first-frame trace, a
 * VideoPlayerListener and an analytics logger. The private composable reads its collaborators from
 * composition locals and the parent DI scope. It collects player events for its whole time in
 * composition, while remembered flags record whether a focus session is open and whether it has
 * already been reported. The current FocusState opens a session on Focus and reports it on
 * OutOfFocus through trackVideoFocusChange. Disposal reports a session that is still open, and a
 * public wrapper hands out a lambda remembered per focus state.
 */
package com.dorririx.buzz_ui_impl.ui.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import app.analytics3.VideoPlayerListener
import app.analytics6.MediaAnalytics
import app.playback.FocusState
import com.melravo.playercore.logging.LoopCount
import com.melravo.playercore.logging.VideoPlayError
import com.melravo.playercore.logging.VideoPlayStateChanged
import com.melravo.playercore.logging.VideoStreamData
import com.melravo.playercore.ui.LocalPlayerAnalyticsCL
import com.melravo.playercore.ui.LocalUiProgressDataCL
import com.melravo.playercore.ui.LocalWidgetCachingMediatorCL
import com.dorririx.buzz_ui_impl.analytics.LocalBuzzAnalyticsComposition
import com.dorririx.composableRepository.di.LocalKoinScopeCL
import trace.BuzzFirstFrameTrace

@Composable
private fun PlayerAnalyticsComposable(
    widgetLifecycle: FocusState,
    analyticsData: MediaAnalytics?,
    url: String?
): Unit {

    val playerAnalytics = LocalPlayerAnalyticsCL.current
    val mediator = LocalWidgetCachingMediatorCL.current
    val scope = LocalKoinScopeCL.current.parentScope
    val analyticsLogger = LocalBuzzAnalyticsComposition.current
    val uiProgressDataProvider = LocalUiProgressDataCL.current
    // Without a provider the value is null, and it is also null until the flow first emits.
    val uiProgressData = uiProgressDataProvider?.collectAsState(initial = null)?.value
    // onDispose is created at first composition, so it reads progress through this holder to get
    // the latest value rather than the value from when it was created.
    val latestUiProgressData = rememberUpdatedState(uiProgressData)
    // Both listeners are resolved once; with no scope both stay null and every call on them is
    // skipped.
    val buzzFTEListener = remember { scope?.get<BuzzFirstFrameTrace>() }
    val playerPerfListener: VideoPlayerListener? = remember { scope?.get<VideoPlayerListener>() }
    val lastTrackedFocusState = remember { mutableStateOf(false) }
    val playAttemptFirstTimeCtaClickTracked =
        remember { mutableStateOf(false) }
    val loopCountRef = remember { mutableIntStateOf(0) }
    val videoStartTime = remember { mutableLongStateOf(-1L) }
    val videoPlayAttempted = remember { mutableStateOf(false) }
    val itemVisibleTime = remember { mutableLongStateOf(-1L) }
    // Computed once, so later changes to analyticsData do not change the id; a null widget yields
    // the string "null" through Kotlin's nullable toString.
    val impressionIdRef = remember {
        analyticsData?.widget.toString()
    }

    // The Unit key starts collection once and keeps it running until the composable leaves
    // composition, which cancels it.
    LaunchedEffect(Unit) {

        playerAnalytics?.events()?.collect {
            when (it) {
                is VideoPlayStateChanged -> if (it.isPlaying) {
                    buzzFTEListener?.trackVideoPlayback()
                    playerPerfListener?.onBuffering()
                    // The video_play impression fires only on the first playing event of a focus
                    // session, because OutOfFocus resets this flag.
                    if (!videoPlayAttempted.value) {
                        analyticsLogger?.let { analyticsLogger ->
                            analyticsLogger.sendImpressionEvent(
                                impressionIdRef,
                                "video_play",
                                analyticsLogger.feedType,
                                analyticsData?.getExtras()?.plus(analyticsLogger.buildCommonParams())
                            )
                        }
                        // Set only on that first play, so -1 in the focus report means playback
                        // never started in the session.
                        itemVisibleTime.longValue = System.currentTimeMillis()
                    }
                    videoPlayAttempted.value = true
                }

                is VideoStreamData -> {
                    // For example "1920 x 1080" splits and trims to ["1920", "1080"]; a value
                    // without "x" gives one element and is skipped.
                    it.streamData.resolution?.split("x")?.map { it.trim() }?.let { resolution ->
                        if (resolution.size > 1)
                            playerPerfListener?.onResolutionChanged(
                                resolution[0],
                                resolution[1]
                            )
                    }
                    playerPerfListener?.onDurationChanged(it.streamData.length)
                    playerPerfListener?.onBandwidthChanged(it.streamData.bandwidth)
                    playerPerfListener?.onBitrateChanged(it.streamData.bitrate)
                    playerPerfListener?.onFpsChanged(it.streamData.frameRate)
                    playerPerfListener?.onProtocolChanged(it.streamData.protocol)
                }

                is VideoPlayError -> {
                    playerPerfListener?.onPlayerError(it.error.errorCodeName)
                }

                is LoopCount -> {
                    // Stored so the report at the end of the focus session carries the latest
                    // count.
                    loopCountRef.intValue = it.count
                    playerPerfListener?.onDroppedFrames(loopCountRef.intValue)
                }

                else -> {
                    // do nothing
                }
            }
        }
    }

    // This runs in the composable body on every recomposition, so the flags keep one-time work
    // from repeating while the state stays the same.
    when (widgetLifecycle) {
        is FocusState.Focus -> {
            // Only a move from unfocused to focused resets the loop count and stamps the start
            // time.
            if (!lastTrackedFocusState.value) {
                loopCountRef.intValue = 0
                videoStartTime.longValue = System.currentTimeMillis()
            }
            // These two calls are not guarded and repeat on each recomposition in Focus.
            playerPerfListener?.onUrlChanged(url)
            playerPerfListener?.onLiveChanged(false)
            if (!lastTrackedFocusState.value) {
                analyticsLogger?.sendImpressionEvent(
                    impressionIdRef,
                    "widget_focused",
                    analyticsLogger.feedType,
                    analyticsData?.getExtras()?.plus(analyticsLogger.buildCommonParams())
                )
            }
            if (!lastTrackedFocusState.value) {
                analyticsLogger?.sendImpressionEvent(
                    impressionIdRef,
                    "play_requested",
                    analyticsLogger.feedType,
                    analyticsData?.getExtras()?.plus(analyticsLogger.buildCommonParams())
                )
            }
            lastTrackedFocusState.value = true
            // Marks the open session as not yet reported, which lets OutOfFocus or disposal report
            // it.
            playAttemptFirstTimeCtaClickTracked.value = false
        }

        is FocusState.OutOfFocus -> {
            // Reports only when a session is open and unreported; after this branch both flags
            // block a second report.
            if (!playAttemptFirstTimeCtaClickTracked.value && lastTrackedFocusState.value) {
                // Log the focus session that just ended
                analyticsLogger?.trackVideoFocusChange(
                    playerPerfListener,
                    analyticsData,
                    uiProgressData,
                    loopCountRef.intValue,
                    videoPlayAttempted.value,
                    videoStartTime.longValue,
                    itemVisibleTime.longValue
                )
            }
            // Cleared so the next focus session starts without a play attempt or a visible time.
            videoPlayAttempted.value = false
            itemVisibleTime.longValue = -1L
            playAttemptFirstTimeCtaClickTracked.value = true
            lastTrackedFocusState.value = false
        }

        else -> {}
    }

    DisposableEffect(Unit) {
        onDispose {
            // Log the focus session if it was not already logged when focus was lost
            if (!playAttemptFirstTimeCtaClickTracked.value && lastTrackedFocusState.value) {
                analyticsLogger?.trackVideoFocusChange(
                    playerPerfListener,
                    analyticsData,
                    latestUiProgressData.value,
                    loopCountRef.intValue,
                    videoPlayAttempted.value,
                    videoStartTime.longValue,
                    itemVisibleTime.longValue
                )
            }
        }
    }
}

@Composable
fun rememberedPlayerAnalyticsComposable(
    widgetLifecycle: FocusState,
    analyticsData: MediaAnalytics?,
    url: String?
): @Composable () -> Unit {
    // Keyed only on widgetLifecycle, so changes to analyticsData or url reach the lambda only when
    // the focus state key also changes.
    return remember(widgetLifecycle) {
        // tiny closure — captures args only
        @Composable { PlayerAnalyticsComposable(widgetLifecycle, analyticsData, url) }
    }
}
