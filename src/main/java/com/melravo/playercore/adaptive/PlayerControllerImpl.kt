/*
 * Drives one video through the shared player that PlayerManager provides. prepare stores the
 * VideoSpec, holds the UI listener and analytics weakly, and registers the video; it must come
 * first, because play does nothing without a spec. play installs PlayerListenerAdapter, so the
 * shared player's callbacks come back here and are passed on to the UI listener and analytics. The
 * resolutionReported flag lets onPlaybackInfo report stream data once, until prepare or pause
 * clears it.
 */
package com.melravo.playercore.adaptive

import android.view.Surface
import androidx.media3.common.PlaybackException
import app.media2.StreamData
import app.media2.UiProgressData
import app.media2.VideoSpec
import app.player.download.LogEventSource
import app.player2.VideoPlayerConfigProvider
import app.player2.VideoPlayerLogger
import app.player2.formatMegabytes
import app.player2.getStreamType
import app.player2.takeLastChars
import com.melravo.playercore.logging.DebugLogAnalyticsData
import com.melravo.playercore.logging.LoopCount
import com.melravo.playercore.logging.MuteStateChanged
import com.melravo.playercore.logging.PerformanceAnalytics
import com.melravo.playercore.logging.ResolutionReset
import com.melravo.playercore.logging.VideoPlayError
import com.melravo.playercore.logging.VideoPlayStateChanged
import com.melravo.playercore.logging.VideoStreamData
import com.melravo.playercore.utils.ConnectionTypeResolver
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.isActive
import playback.HlsPlaylistCustomTags
import player.CurrentStream
import player.PlayerController
import playback.PlayerManager
import playercache.PlayerCache
import app.extensions.orFalse
import controller.PlayerControllerListener
import controller.PlayerController as SharedPlayer
import videoplayer.UiListener
import java.lang.ref.WeakReference

class PlayerControllerImpl(
    private val indexProvider: StreamSelector?,
    private val feedCachingManager: PlayerCache,
    private val bandwidthMeterProvider: BandwidthMeterProvider,
    private val videoPlayerConfigProvider: VideoPlayerConfigProvider,
    private val playerManager: PlayerManager,
    private val playerDebugLogger: VideoPlayerLogger?,
    private val cronetNetworkUtils: ConnectionTypeResolver,
) : PlayerController {

    private var surfaceRef: WeakReference<Surface?>? = null
    private val logger: PerformanceAnalytics? get() = null
    /**
     * Built once and reused, so the adapter handed to playerManager in play() is the same one
     * every getPlayer() call reads. Until setPlayerController supplies a player, each
     * getPlayer()?.call here does nothing.
     */
    private val controllerListener by lazy { PlayerListenerAdapter(this) }
    /**
     * Held weakly, so this controller does not keep the UI or analytics alive; once they are
     * collected, their callbacks are dropped.
     */
    private var uiListenerRef: WeakReference<UiListener?>? = null
    private var analyticsRef: WeakReference<LogEventSource?>? = null
    private var videoSpec: VideoSpec? = null
    /**
     * Guards notifyResolutionChanged so that it reports once; prepare and pause reset it.
     */
    private var resolutionReported = false
    /**
     * Last value seen through observeProgress. play() resumes from its position, and prepare
     * clears it when the mediaId changes.
     */
    private var progress: UiProgressData? = null
    /**
     * playerManager.mutedState() is called on the first observeMuted(), and that StateFlow is
     * reused afterwards.
     */
    private val volumeLevelLazy = lazy { playerManager.mutedState() }

    /**
     * Builds one snapshot for the live debug overlay. contentId keeps the last 10 characters of
     * mediaId, and bandwidth is the meter's current estimate, formatted. startResolution is
     * whatever the selector has recorded since its last reset.
     */
    private suspend fun getPlayerDebugLogs(thumbnailLoaded: Boolean): DebugLogAnalyticsData {
        return DebugLogAnalyticsData(
            contentId = videoSpec?.mediaId?.takeLastChars(charLength = 10),
            playerLogs = controllerListener.getPlayer()?.getLogs(),
            startResolution = indexProvider?.getSelectedUrl(),
            bandwidth = bandwidthMeterProvider.getBandwidthMeter().bitrateEstimate.formatMegabytes(),
            firstFrame = "-1".plus(" ms"),
            network = cronetNetworkUtils.getNetworkTypeName(),
            type = videoSpec?.mediaUrl?.getStreamType(),
            cachedStatus = videoSpec?.mediaUrl?.let { feedCachingManager.resolveLocalPath(it) },
            cachedResolution = feedCachingManager.findCachedPath(videoSpec?.mediaUrl),
            thumbnailLoaded = thumbnailLoaded,
            buffering = "${null} ms, ${null} times",
            errorCode = null,
        )
    }

    private val volumeFlow: StateFlow<Boolean> get() = volumeLevelLazy.value

    /**
     * Runs its steps in this order: first-frame log, UI reset, ResolutionReset event, then the
     * selector records the resolution. Only after that are StreamData, with the bandwidth estimate
     * at this moment, emitted to analytics and the resolution passed to the UI.
     */
    private fun notifyResolutionChanged(
        length: Long?,
        resolution: String?,
        bitrate: Int?,
        frameRate: Float?,
        protocol: String,
    ) {
        if (resolutionReported) return
        // Set before any callback runs, so a second onPlaybackInfo arriving during this work
        // returns at once.
        resolutionReported = true
        playerDebugLogger?.logRenderedFirstFrame(resolution, videoSpec?.mediaUrl)
        uiListenerRef?.get()?.onReset()
        analyticsRef?.get()?.emit(ResolutionReset)
        indexProvider?.applyResolution(videoSpec?.mediaUrl, resolution)
        val streamData = StreamData(
            length = length,
            resolution = resolution,
            bitrate = bitrate,
            protocol = protocol,
            bandwidth = bandwidthMeterProvider.getBandwidthMeter().bitrateEstimate,
            frameRate = frameRate,
        )
        analyticsRef?.get()?.emit(VideoStreamData(streamData))
        uiListenerRef?.get()?.onResolutionChanged(streamData.resolution)
    }

    /**
     * Called on every play(), so the selector's recorded start resolution belongs to the current
     * playback.
     */
    private fun resetSelector() {
        indexProvider?.reset()
    }

    private fun clearResolutionReported() {
        resolutionReported = false
    }

    private val currentStream = CurrentStream()

    override fun currentStream(): CurrentStream = currentStream

    override fun observeMuted(): StateFlow<Boolean> {
        return volumeFlow
    }

    /**
     * Only live streams get a flow; otherwise the result is null. The flow emits a fresh snapshot
     * every 500 ms until the collecting coroutine is cancelled.
     */
    override fun getDebugLogs(thumbnailLoaded: Boolean): Flow<String>? {
        return if (videoPlayerConfigProvider.isLiveStream) {
            flow {
                while (currentCoroutineContext().isActive) {
                    emit(
                        getPlayerDebugLogs(thumbnailLoaded = thumbnailLoaded).toDebugString(),
                    )
                    delay(500)
                }
            }
        } else null
    }

    override fun prepare(
        videoSpec: VideoSpec?,
        uiListener: UiListener?,
        hlsPlaylistCustomTags: HlsPlaylistCustomTags,
        playerAnalytics: LogEventSource?,
    ) {
        // A null spec leaves all earlier state untouched, including the listeners and the saved
        // progress.
        if (videoSpec == null) return
        clearResolutionReported()
        // Saved progress belongs to the previous video; the same video keeps it so play() resumes.
        if (videoSpec.mediaId != this.videoSpec?.mediaId) progress = null
        // Each prepare replaces the listeners, so callbacks go only to the latest caller.
        uiListenerRef = WeakReference(uiListener)
        analyticsRef = WeakReference(playerAnalytics)
        this.videoSpec = videoSpec
        playerManager.addVideo(
            videoSpec = videoSpec,
            hlsPlaylistCustomTags = hlsPlaylistCustomTags,
        )
    }

    override fun isPlaying(): Boolean {
        // Returns false when no player is attached.
        return controllerListener.getPlayer()?.isPlayerFlagSet().orFalse()
    }

    override fun setSurface(surface: Surface?) {
        // The new surface reaches the player only if one is attached now.
        surfaceRef = WeakReference(surface)
        controllerListener.getPlayer()?.setSurface(surface)
    }

    override fun observeProgress(): Flow<UiProgressData>? {
        // Each emitted progress value is saved as a side effect; with no player attached, the
        // result is null.
        return controllerListener.getPlayer()?.observeProgress { progress = it }
    }

    override fun setMuted(muted: Boolean) = playerManager.setMuted(muted)

    override fun pause() {
        controllerListener.getPlayer()?.pause()
        // Clearing the flag lets the next onPlaybackInfo after resuming report stream data again.
        clearResolutionReported()
    }

    /**
     * The order matters: prefetch starts and the listener is installed before playVideo. That way
     * the selected player can report back to this controller. Playback starts at the saved
     * position, or at 0 ms when nothing is saved.
     */
    override fun play() {
        videoSpec?.let { spec ->
            resetSelector()
            feedCachingManager.prefetch(url = spec.mediaUrl)
            playerManager.setPlayerControllerListener(controllerListener)
            controllerListener.getPlayer()?.playVideo(
                videoSpec = spec,
                startPositionsMs = progress?.position ?: 0L,
            )
        }
    }

    /**
     * Holds its controller strongly and passes each shared-player callback to the controller's
     * current UI listener and analytics.
     */
    class PlayerListenerAdapter(private val controller: PlayerControllerImpl) : PlayerControllerListener {

        private var player: SharedPlayer? = null

        override fun onReady() {
            controller.logger
            controller.uiListenerRef?.get()?.onReady()
        }

        override fun onVideoSizeChanged(width: Int, height: Int) {
            // Example: width 1280 and height 720 become "1280 x 720".
            controller.uiListenerRef?.get()?.onResolutionChanged("$width x $height")
        }

        override fun onError(error: PlaybackException) {
            controller.analyticsRef?.get()?.emit(VideoPlayError(error))
            controller.uiListenerRef?.get()?.onError(error)
            controller.logger
        }

        fun onFirstFrame() {
            controller.logger
            controller.uiListenerRef?.get()?.onFirstFrame()
        }

        override fun onEnded() {
            controller.uiListenerRef?.get()?.onPlaybackEnded()
        }

        override fun onIsPlayingChanged(isPlaying: Boolean) {
            controller.uiListenerRef?.get()?.onIsPlayingChanged(isPlaying)
            controller.analyticsRef?.get()?.emit(VideoPlayStateChanged(isPlaying))
        }

        /**
         * cacheName is passed on as the protocol field of StreamData.
         */
        override fun onPlaybackInfo(
            duration: Long?,
            resolution: String?,
            bitrate: Int?,
            frameRate: Float?,
            cacheName: String,
        ) {
            controller.notifyResolutionChanged(duration, resolution, bitrate, frameRate, cacheName)
        }

        override fun onMuteChanged(isMuted: Boolean) {
            controller.analyticsRef?.get()?.emit(MuteStateChanged(isMuted))
        }

        override fun onBuffering() {
            // LoopCount(0) is emitted only when an analytics source is still reachable.
            controller.analyticsRef?.get()?.let { analytics ->
                controller.logger
                analytics.emit(LoopCount(0))
            }
        }

        override fun onVideoWidthChanged(width: Int) {
            controller.logger
        }

        /**
         * Passing null detaches the player, after which every controller call routed through
         * getPlayer() does nothing.
         */
        override fun setPlayerController(playerController: SharedPlayer?) {
            this.player = playerController
        }

        // The shared player's automatic move to the next item needs nothing from this controller.
        override fun onAutoTransition() {
        }

        fun getPlayer(): SharedPlayer? = player
    }
}
