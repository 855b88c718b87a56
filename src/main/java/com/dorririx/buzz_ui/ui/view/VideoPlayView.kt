/*
 * Plays a video inside a Compose layout on a TextureView and reports playback and focus analytics
 * as the host widget moves through SegmentPositionDelegate states. VideoPlayView owns the view
 * state: the surface, container size, aspect ratio, thumbnail and shimmer flags. It hands that
 * state to PlaybackFocusObserver, which it reaches through rememberPlaybackFocusObserver. The
 * observer turns each lifecycle state into WidgetEvents and logger calls. While focused, it
 * registers a PlaybackEventListener whose callbacks feed stream size, start time and loop counts
 * back into that shared state. reportOutOfFocus and elapsedSince close a focus span, using
 * LiveFocusUnset as the "no timestamp" sentinel.
 */
package com.dorririx.buzz_ui.ui.view

import android.graphics.SurfaceTexture
import android.view.Surface
import android.view.TextureView
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import cache.CachingMediator
import com.dorririx.buzz_ui.analytics.BuzzAnalyticsLogger
import com.dorririx.buzz_ui.event.listener.BuzzHlsListener
import com.dorririx.buzz_ui.event.listener.PlaybackEventListener
import com.dorririx.buzz_ui.ui.common.AspectRatioUtils
import com.dorririx.buzz_ui.ui.common.BuzzViewGradient
import com.dorririx.buzz_ui.ui.common.LocalBuzzPlayerCallbackCL
import com.dorririx.buzz_ui.ui.common.LocalEventListenerCL
import com.dorririx.buzz_ui.ui.common.MediaBottomGradient
import com.dorririx.composableRepository.di.KoinScopeCompositionLocal
import com.dorririx.composableRepository.modifiers.Shimmer
import event.AnalyticsManager
import event.WidgetEvent
import kotlinx.coroutines.flow.collectLatest
import lifecycle.SegmentPositionDelegate
import media.ImageMedia
import org.koin.core.scope.Scope
import perf.VideoPerfEventHandler
import playback.BuzzPlayerCallback
import player.DebugLogProvider
import player.HlsListener
import tracker.PlaybackTracker
import tracking.AnalyticsData
import tracking.toMuteAnalyticsData
import util.VideoTransformUtil

/**
 * Sentinel for a start time that has not been recorded. elapsedSince returns it unchanged instead
 * of a duration.
 */
private const val LiveFocusUnset = -1L

@Composable
private fun DebugVideoEventTextView(scope: Scope, lifeCycle: SegmentPositionDelegate?) {
    // Remembered so the provider is looked up once per composition instance, not on every
    // recomposition.
    val debugLog = remember { scope.get<DebugLogProvider>() }

    // debugEventFlow may return null, and the collected state starts at null, so nothing renders
    // until the flow emits a message.
    val message = debugLog.debugEventFlow()?.collectAsState(initial = null)?.value

    // Only shown while the widget is focused
    if (message != null && lifeCycle is SegmentPositionDelegate.Focused) {
        Text(
            text = message,
            modifier = Modifier
                .background(
                    Color.Black.copy(alpha = 0.5f),
                    RoundedCornerShape(12.dp)
                )
                .padding(8.dp),
            color = Color.White,
            fontSize = 8.sp
        )
    }
}


/**
 * Draws a thin progress bar pinned to the bottom of the enclosing Box, driven by the callback's
 * progress flow.
 */
@Composable
fun BoxScope.MediaProgressBar(
    buzzPlayerCallback: BuzzPlayerCallback,
    compactMode: Boolean
) {
    // Holds the raw progress value from the flow; animatedFloat below eases toward it.
    val videoProgress = remember { mutableStateOf(0f) }
    // A 420 ms linear tween makes the bar glide between progress emissions instead of jumping at
    // each update.
    val animatedFloat by animateFloatAsState(
        targetValue = videoProgress.value,
        animationSpec = tween(420, easing = LinearEasing),
        label = ""
    )

    // Keyed on Unit, so the collector starts once and keeps using the callback captured on first
    // composition.
    LaunchedEffect(Unit) {
        buzzPlayerCallback.progressFlow().collectLatest {
            videoProgress.value = it
        }
    }
    // In compact mode the bar sits flush on the bottom edge. Otherwise it is inset 12 dp from each
    // side and lifted 48 dp from the bottom.
    val progressModifier = if (compactMode) Modifier.height(3.dp) else
        Modifier.padding(start = 12.dp, end = 12.dp, bottom = 48.dp)
            .height(3.dp)
    // A 10% white background shows the remaining track behind the 80% white filled part.
    LinearProgressIndicator(
        progress = animatedFloat,
        modifier = Modifier
            .then(progressModifier)
            .fillMaxWidth()
            .align(Alignment.BottomCenter)
            .background(Color.White.copy(alpha = 0.1f)),
        color = Color.White.copy(alpha = 0.8f),
        strokeCap = StrokeCap.Square
    )
}

/**
 * Maps the current lifecycle state to side effects. One-shot events within a focus span are
 * deduplicated by the remembered flags: wasFocused gates focus and play-request logs,
 * videoPlayTriggered gates video_play, and outOfFocusLogged stops the out-of-focus report from
 * repeating.
 */
@Composable
private fun PlaybackFocusObserver(
    lifeCycle: SegmentPositionDelegate?,
    surface: Surface?,
    videoData: ImageMedia,
    hlsListener: HlsListener,
    buzzPlayerCallback: BuzzPlayerCallback?,
    analyticsData: AnalyticsData?,
    scope: Scope,
    videoPerfEventHandler: VideoPerfEventHandler,
    onStreamDataResolved: (String) -> Unit,
    thumbnailVisibility: (Boolean) -> Unit,
    showShimmer: MutableState<Boolean>
) {
    // Stamped on each composition of the Focused branch. reportOutOfFocus measures from the latest
    // stamp.
    var widgetFocusStartTime = remember { mutableStateOf(LiveFocusUnset) }
    // Set on the first onPlaybackStarted of a span and reset to the sentinel when focus is lost.
    var playStartTime = remember { mutableStateOf(LiveFocusUnset) }

    val eventListener = LocalEventListenerCL.current

    val buzzAnalyticsLogger = scope.get<BuzzAnalyticsLogger>()
    val playbackTracker = scope.get<PlaybackTracker>()

    val cachingMediator = remember { scope.get<CachingMediator>() }

    // A null analyticsData or analyticsId gives the string "null" here rather than null.
    val analyticsIdentifier = analyticsData?.analyticsId.toString()
    val wasFocused = remember { mutableStateOf(false) }
    val outOfFocusLogged = remember { mutableStateOf(false) }
    // Counts onVideoLooped calls within the current focus span and is reset to 0 on each Focused
    // composition.
    val loopCount = remember { mutableStateOf(0) }
    val videoPlayTriggered = remember { mutableStateOf(false) }

    // When the observer leaves composition while still focused, this sends a pause and closes the
    // span the same way the Unfocused branch does. It does not set any of the flags afterwards.
    DisposableEffect(Unit) {
        onDispose {
            if (wasFocused.value) {
                eventListener(WidgetEvent(AnalyticsManager.VideoPause(videoData.videoUrl)))
            }
            reportOutOfFocus(
                outOfFocusLogged, wasFocused, buzzAnalyticsLogger,
                videoPerfEventHandler, analyticsData, buzzPlayerCallback,
                loopCount, videoPlayTriggered,
                widgetFocusStartTime, playStartTime
            )
        }
    }

    // Remembered so that the same instance is added and later removed from the dispatcher.
    val playbackEventListener = remember {
        object : PlaybackEventListener {
            override fun onPlaybackStarted(
                requestTimeDuration: String?,
                uid: Int,
                selectedVideoQualityKey: String?
            ) {
                // The first frame hides the loading shimmer that VideoPlayView shows behind the
                // video.
                showShimmer.value = false
                playbackTracker.onPlayStarted()
                videoPerfEventHandler.onPlayStarted()
                // video_play is logged only once per focus span, even if playback restarts. The
                // flag is cleared only in the Unfocused branch.
                if (!videoPlayTriggered.value) {
                    val sdEventName = buzzAnalyticsLogger.getSourceScreen()
                    val params = analyticsData?.params?.plus(buzzAnalyticsLogger.getCommonParams())
                    buzzAnalyticsLogger.logEvent(analyticsIdentifier, "video_play", sdEventName, params)
                    playStartTime.value = System.currentTimeMillis()
                }
                videoPlayTriggered.value = true
                // Lets the thumbnail disappear once playback has begun.
                thumbnailVisibility(false)
            }

            override fun onRecordTimeUpdated(
                recordStartTime: Long,
                recordEndTime: Long,
                duration: Long,
                resolutionValue: String?,
                bandwidth: Long,
                protocol: String,
                hlsUrl: String?,
                isLive: Boolean,
                bitrate: Int?,
                networkType: String?,
                mask: Int
            ) {
                // Only the start and end times are forwarded. The other reported fields are
                // ignored here.
                videoPerfEventHandler.setRecordTimes(recordStartTime, recordEndTime)
            }

            override fun onVideoLooped() {
                loopCount.value = loopCount.value + 1
            }

            override fun onVideoSizeChanged(width: Int, height: Int) {
                // Builds a string such as "720 x 1280", which the VideoPlayView callback parses
                // back into width and height.
                onStreamDataResolved("$width x $height")
            }

            override fun onStreamInfo(
                totalLength: Long?,
                resolution: String?,
                bitrate: Int?,
                protocol: String,
                bandwidth: Long,
                networkType: String?,
                mask: Int,
                frameRate: Float?
            ) {
                // The same resolution string updates the view transform and is also split for the
                // perf handler. For example, "1280 x 720" becomes ["1280", "720"].
                resolution?.let {
                    onStreamDataResolved(it)
                    val dimensions = it.split("x").map { it.trim() }
                    // A string without an "x" yields a single element, so setResolution is skipped
                    // while the other perf fields are still set.
                    if (dimensions.size > 1) {
                        videoPerfEventHandler.setResolution(dimensions[0], dimensions[1])
                    }
                }
                videoPerfEventHandler.setTotalLength(totalLength)
                videoPerfEventHandler.setBandwidth(bandwidth)
                videoPerfEventHandler.setBitrate(bitrate)
                videoPerfEventHandler.setFrameRate(frameRate)
                videoPerfEventHandler.setProtocol(protocol)
            }


            override fun onPlaybackError(error: String?) {
                videoPerfEventHandler.onError(error)
            }

            override fun onPlayerReleased() = Unit
        }
    }


    // A null lifeCycle, or any state not listed below, falls into else and does nothing.
    when (lifeCycle) {
        is SegmentPositionDelegate.Unfocused -> {
            // A pause is dispatched only if this observer had seen focus. Repeated Unfocused
            // compositions still send it until wasFocused becomes false below.
            if (wasFocused.value) {
                eventListener(WidgetEvent(AnalyticsManager.VideoPause(videoData.videoUrl)))
            }
            reportOutOfFocus(
                outOfFocusLogged, wasFocused, buzzAnalyticsLogger,
                videoPerfEventHandler, analyticsData, buzzPlayerCallback,
                loopCount, videoPlayTriggered,
                widgetFocusStartTime, playStartTime
            )
            // These resets come after reportOutOfFocus, which needs the span's values. Setting
            // outOfFocusLogged blocks a second report from a later Unfocused pass or from
            // disposal. The -1 equals LiveFocusUnset.
            outOfFocusLogged.value = true
            videoPlayTriggered.value = false
            playStartTime.value = -1
            wasFocused.value = false
        }

        is SegmentPositionDelegate.Focused -> {
            widgetFocusStartTime.value = System.currentTimeMillis()

            // The perf handler gets the URL and current position on every Focused composition,
            // before any logging.
            videoPerfEventHandler.setVideoUrl(videoData.videoUrl)
            videoPerfEventHandler.setPlaybackPosition(buzzPlayerCallback?.getPlaybackPosition())

            // widget_focused is logged only on the first composition of a focus span, because
            // wasFocused is set to true at the end of this branch.
            if (!wasFocused.value) {
                val sdEventName = buzzAnalyticsLogger.getSourceScreen()
                buzzAnalyticsLogger.logEvent(
                    analyticsIdentifier,
                    "widget_focused",
                    sdEventName,
                    analyticsData?.params?.plus(buzzAnalyticsLogger.getCommonParams())
                )
            }

            // The live flag is forwarded only when the media actually states it.
            videoData.isLive?.let { videoPerfEventHandler.setLive(it) }

            // Added once per focus span and removed when focus or the composition ends.
            DisposableEffect(Unit) {
                (hlsListener as BuzzHlsListener).eventDispatcher().addListener(playbackEventListener)
                onDispose { hlsListener.eventDispatcher().removeListener(playbackEventListener) }
            }

            // Unlike the logged events, this request is not guarded by wasFocused, so it is
            // dispatched on every composition of this branch.
            eventListener(
                WidgetEvent(
                    AnalyticsManager.VideoPlayRequested(
                        videoData.videoUrl,
                        buzzPlayerCallback?.getPlaybackPosition(),
                        buzzPlayerCallback,
                        hlsListener,
                        videoData.isLive,
                    )
                )
            )


            // The surface is sent only once VideoPlayView has one. A new surface changes a key of
            // rememberPlaybackFocusObserver, so this branch runs again and sends SurfaceSet.
            surface?.let {
                eventListener(WidgetEvent(AnalyticsManager.SurfaceSet(it)))
            }

            // The cached byte count goes both into the play_requested params, as a string, and
            // into the perf handler.
            val preCached = cachingMediator.getCachedBytes(videoData.videoUrl)

            if (!wasFocused.value) {
                val sdEventName = buzzAnalyticsLogger.getSourceScreen()
                buzzAnalyticsLogger.logEvent(
                    analyticsIdentifier,
                    "play_requested",
                    sdEventName,
                    analyticsData?.params
                        ?.plus(buzzAnalyticsLogger.getCommonParams())
                        ?.plus("preCachedBytes" to preCached.toString())
                )
            }

            videoPerfEventHandler.setPreCachedBytes(preCached)
            // Marking the span as started happens last, so both guarded logs above see it as not
            // yet focused on the first pass.
            wasFocused.value = true
            outOfFocusLogged.value = false
            loopCount.value = 0
        }

        is SegmentPositionDelegate.Stopped -> {
            // When the segment stops, the thumbnail is shown again and an end event carries the
            // current playback position.
            thumbnailVisibility(true)
            eventListener(
                WidgetEvent(
                    AnalyticsManager.VideoEnded(
                        videoData.videoUrl,
                        buzzPlayerCallback?.getPlaybackPosition(),
                        videoData.isLive
                    )
                )
            )
        }

        is SegmentPositionDelegate.Idle -> {
            thumbnailVisibility(true)
        }

        else -> {}
    }
}

/**
 * Hosts the TextureView with its overlays and wires it to the focus observer. It renders nothing
 * when the media has no URL or no Koin scope is provided.
 */
@Composable
fun VideoPlayView(
    lifeCycle: SegmentPositionDelegate?,
    videoData: ImageMedia,
    modifier: Modifier,
    analyticsData: AnalyticsData?
) {
    val scope = KoinScopeCompositionLocal.current.scope
    if (videoData.videoUrl == null || scope == null) return

    val videoPerfEventHandler = remember { scope.get<VideoPerfEventHandler>() }
    val buzzPlayerCallback = LocalBuzzPlayerCallbackCL.current
    val surfaceWrapper = remember { mutableStateOf<Surface?>(null) }
    val context = LocalContext.current
    // The TextureView is created once per composition instance and handed to AndroidView's
    // factory, so the same view receives every transform.
    val textureView = remember { mutableStateOf(TextureView(context)) }
    val showThumbnail = remember { mutableStateOf(false) }
    val showShimmer = remember { mutableStateOf(true) }
    val hlsListener = remember { scope.get<HlsListener>() }
    // Placeholder container size, used until the texture reports its real size through
    // updateTextureTransform.
    val containerWidth = remember { mutableStateOf(648) }
    val containerHeight = remember { mutableStateOf(1368) }

    // Falls back to a 2:3 ratio when the media carries no dimension. onStreamDataResolved later
    // replaces it with the stream's ratio.
    val videoAspectRatio = remember {
        mutableStateOf(videoData.dimension?.aspectRatio?.toFloat() ?: 0.6666667f)
    }

    // The shimmer is allowed only when compactMode is explicitly false, so a null compactMode
    // never shows it. It also stops once playback starts.
    val shimmerAllowed = showShimmer.value && videoData.compactMode == false

    Box(
        modifier = modifier
            .fillMaxSize()
            .Shimmer(
                shimmerAllowed,
                0f,
                listOf(
                    Color(0xFFEAEAEA),
                    Color(0xFFFEFEFE),
                    Color(0xFFEAEAEA)
                )
            )
    ) {
        // Compact mode sizes the video box from videoAspectRatio with rounded corners. Otherwise
        // the box fills the parent.
        Box(
            modifier = if (videoData.compactMode == true) {
                Modifier
                    .aspectRatio(videoAspectRatio.value)
                    .clip(RoundedCornerShape(8.dp))
                    .align(Alignment.Center)
            } else Modifier.fillMaxSize()
        ) {
            // update reattaches the listener on each update pass, so its callbacks write into the
            // current state holders.
            AndroidView(
                factory = {
                    textureView.value
                },
                modifier = Modifier.clipToBounds(),
                update = {
                    val textureView = it
                    textureView.surfaceTextureListener =
                        object : TextureView.SurfaceTextureListener {
                            override fun onSurfaceTextureAvailable(
                                surface: SurfaceTexture,
                                width: Int,
                                height: Int
                            ) {
                                // Until the stream size is known a 9:19 video is assumed
                                updateTextureTransform(
                                    containerWidth = containerWidth,
                                    containerHeight = containerHeight,
                                    width = width,
                                    height = height,
                                    textureView = textureView,
                                    aspectRatio = 9f / 19f
                                )
                                // Released and cleared when the texture is destroyed or
                                // VideoPlayView leaves composition.
                                surfaceWrapper.value?.release()
                                // Changing this state recomposes VideoPlayView and passes the new
                                // surface into the focus observer.
                                surfaceWrapper.value = Surface(surface)
                            }

                            override fun onSurfaceTextureSizeChanged(
                                surface: SurfaceTexture,
                                width: Int,
                                height: Int
                            ) {
                                // Resizes use the latest known video ratio instead of the 9:19
                                // default used at creation.
                                updateTextureTransform(
                                    containerWidth = containerWidth,
                                    containerHeight = containerHeight,
                                    width = width,
                                    height = height,
                                    textureView = textureView,
                                    aspectRatio = videoAspectRatio.value
                                )
                            }

                            // Returning true lets the TextureView release the SurfaceTexture; the
                            // Surface built from it is released here first.
                            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                                surfaceWrapper.value?.release()
                                surfaceWrapper.value = null
                                return true
                            }

                            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) = Unit
                        }
                }
            )

            // Controlled by the observer: shown on Stopped and Idle, hidden when playback starts.
            if (showThumbnail.value) {
                VideoThumbnail(
                    scope,
                    videoData.videoUrl,
                    videoData.videoUrl,
                    videoData.thumbnailUrl
                )
            }

            BuzzViewGradient()
            MediaBottomGradient()
            MediaMuteView(analyticsData?.toMuteAnalyticsData(), videoData.compactMode)

            // A null isLive counts as not live, so the bar is shown unless the media is explicitly
            // live or there is no player callback.
            if (videoData.isLive != true && buzzPlayerCallback != null) {
                MediaProgressBar(buzzPlayerCallback = buzzPlayerCallback, compactMode = videoData.compactMode == true)
            }
        }
    }

    // The returned lambda is invoked at once, so the observer composes as part of VideoPlayView.
    rememberPlaybackFocusObserver(
        lifeCycle = lifeCycle,
        surface = surfaceWrapper.value,
        videoData = videoData,
        hlsListener = hlsListener,
        buzzPlayerCallback = buzzPlayerCallback,
        analyticsData = analyticsData,
        scope = scope,
        videoPerfEventHandler = videoPerfEventHandler,
        onStreamDataResolved = { streamData ->
            val dims = VideoTransformUtil.parseResolution(streamData)
            val widgetRatio = dims[0].toFloat() / dims[1]
            val matrix = VideoTransformUtil.getTransformMatrix(
                widgetRatio,
                containerWidth.value,
                containerHeight.value
            )
            textureView.value.setTransform(matrix)
            if (AspectRatioUtils.hasChanged(widgetRatio, videoAspectRatio.value, 1.0f)) {
                // Updating the ratio recomposes the compact box with the new aspectRatio. It is
                // stored only when AspectRatioUtils.hasChanged returns true for tolerance 1.0f.
                // For example, a stream of 720 x 1280 gives 0.5625.
                videoAspectRatio.value = widgetRatio
            }
        },
        thumbnailVisibility = { visible ->
            showThumbnail.value = visible
        },
        showShimmer = showShimmer
    )()

    // Placed after the video Box, so the overlay is composed in the same parent as VideoPlayView's
    // content.
    DebugVideoEventTextView(scope = scope, lifeCycle = lifeCycle)

    // Releases the surface when VideoPlayView leaves composition, even if the texture was never
    // destroyed.
    DisposableEffect(Unit) {
        onDispose {
            surfaceWrapper.value?.release()
            surfaceWrapper.value = null
        }
    }
}

/**
 * Wraps PlaybackFocusObserver in a remembered composable lambda.
 */
@Composable
fun rememberPlaybackFocusObserver(
    lifeCycle: SegmentPositionDelegate?,
    surface: Surface?,
    videoData: ImageMedia,
    hlsListener: HlsListener,
    buzzPlayerCallback: BuzzPlayerCallback?,
    analyticsData: AnalyticsData?,
    scope: Scope,
    videoPerfEventHandler: VideoPerfEventHandler,
    onStreamDataResolved: (String) -> Unit,
    thumbnailVisibility: (Boolean) -> Unit,
    showShimmer: MutableState<Boolean>
): @Composable () -> Unit {
    // Only lifeCycle, videoData and surface rebuild this lambda. Every other argument keeps the
    // value captured at the last rebuild.
    return remember(lifeCycle, videoData, surface) {
        // Every call runs the observer with the values captured when this lambda was built.
        @Composable {
            PlaybackFocusObserver(
                lifeCycle = lifeCycle,
                surface = surface,
                videoData = videoData,
                hlsListener = hlsListener,
                buzzPlayerCallback = buzzPlayerCallback,
                analyticsData = analyticsData,
                scope = scope,
                videoPerfEventHandler = videoPerfEventHandler,
                onStreamDataResolved = onStreamDataResolved,
                thumbnailVisibility = thumbnailVisibility,
                showShimmer = showShimmer
            )
        }
    }
}

/**
 * Remembers a VideoPlayView lambda keyed only on lifeCycle and videoData. modifier and
 * analyticsData keep the values captured at the last rebuild.
 */
@Composable
fun rememberVideoPlayView(
    lifeCycle: SegmentPositionDelegate?,
    videoData: ImageMedia,
    modifier: Modifier,
    analyticsData: AnalyticsData?
): @Composable () -> Unit {
    return remember(lifeCycle, videoData) {
        @Composable {
            VideoPlayView(lifeCycle, videoData, modifier, analyticsData)
        }
    }
}

/**
 * Records the texture size as the container size, then applies a transform for the given video
 * ratio. The stored size is what later stream-size callbacks use.
 */
private fun updateTextureTransform(
    containerWidth: MutableState<Int>,
    containerHeight: MutableState<Int>,
    width: Int,
    height: Int,
    textureView: TextureView,
    aspectRatio: Float
) {
    containerWidth.value = width
    containerHeight.value = height

    val matrix = VideoTransformUtil.getTransformMatrix(
        aspectRatio,
        containerWidth.value,
        containerHeight.value
    )

    textureView.setTransform(matrix)
}

/**
 * Returns milliseconds since time, or -1 if time was never set. For example, a start of 1000 with
 * a clock of 4500 gives 3500.
 */
fun elapsedSince(time: Long): Long? =
    if (time == LiveFocusUnset) LiveFocusUnset else System.currentTimeMillis() - time

/**
 * Logs the end of a focus span only if it was focused and not yet reported. It changes none of the
 * flags, so callers must set outOfFocusLogged themselves to stop a repeat.
 */
fun reportOutOfFocus(
    outOfFocusLogged: MutableState<Boolean>,
    wasFocused: MutableState<Boolean>,
    buzzAnalyticsLogger: BuzzAnalyticsLogger,
    videoPerfEventHandler: VideoPerfEventHandler,
    analyticsData: AnalyticsData?,
    buzzPlayerCallback: BuzzPlayerCallback?,
    loopCount: MutableState<Int>,
    videoPlayTriggered: MutableState<Boolean>,
    widgetFocusStartTime: MutableState<Long>,
    playStartTime: MutableState<Long>
) {
    // Both conditions are needed. A widget that was never focused, or whose span was already
    // reported, logs nothing.
    if (!outOfFocusLogged.value && wasFocused.value) {
        buzzAnalyticsLogger.logVideoOutOfFocus(
            videoPerfEventHandler,
            analyticsData,
            buzzPlayerCallback,
            loopCount.value,
            videoPlayTriggered.value,
            elapsedSince(widgetFocusStartTime.value),
            elapsedSince(playStartTime.value)
        )
    }
}
