/*
 * Drives one ExoPlayer whose media is a single concatenating playlist. addVideo appends each media
 * id once and returns its index, and playVideo through the PlayerController either resumes the
 * current item or seeks to that item's index. When that index is not yet in the player's timeline,
 * the index and start position are held and applied from onTimelineChanged once the timeline grows
 * to include it. Player and analytics callbacks go to a weakly held PlayerControllerListener, and
 * mute state is mirrored in a StateFlow. prepare must run before playback (addVideo calls it), and
 * destroy releases the player and clears the playlist so the next prepare starts fresh.
 */
package com.melravo.playercore.adaptive

import android.view.Surface
import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.Timeline
import androidx.media3.datasource.DataSource
import androidx.media3.exoplayer.DecoderReuseEvaluation
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.ConcatenatingMediaSource
import androidx.media3.exoplayer.source.MediaSource
import cache.CacheTracker
import com.melravo.playercore.cronet.CronetDataSourceFactory
import com.melravo.playercore.logging.PlayerControllerManagerLogs
import com.melravo.playercore.utils.formatPosition
import controller.PlayerController
import controller.PlayerControllerListener
import app.extensions.orFalse
import androidx.media3.exoplayer.analytics.AnalyticsListener
import java.lang.ref.WeakReference
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.isActive
import app.media2.UiProgressData
import app.media2.VideoSpec
import playback.HlsPlaylistCustomTags
import events.PlayerEventListener
import playback.PlayerManager
import app.player2.BaseVideoPlayer
import app.player2.VideoPlayerConfigProvider
import app.player2.VideoPlayerLogger
import app.player2.formatMegabytes

/**
 * Holds no player until prepare runs; the player, playlist, pending seek targets and mute flow are
 * instance state that the listener objects below read and change on each callback.
 */
public class PlayerManagerImpl(
    private val exoPlayerFactory: PlayerFactory,
    private val customTrackSelector: BaseVideoPlayer,
    private val networkConfigProvider: VideoPlayerConfigProvider,
    private val customDataSourceProvider: CronetDataSourceFactory,
    private val networkTransferListener: CacheTracker,
    private val eventLogger: AnalyticsListener?,
    private val playerDebugLogger: VideoPlayerLogger?
) : PlayerManager {

    /**
     * Null before prepare and after destroy; every call on it is null-safe, so controller calls
     * made then do nothing.
     */
    private var media3Player: ExoPlayer? = null
    private val mediaSourceHolder by lazy { HashMap<String, Boolean>() } // Tracks which media sources are already built
    /**
     * Set on the player by attachMediaSource; addVideo appends to it and findIndexByMediaId scans
     * it, and seekToIndex uses those child indices as window indices.
     */
    private var concatenatedMediaSource: ConcatenatingMediaSource? = null
    // Index to jump to once the timeline contains it
    private var pendingWindowIndex: Int? = null
    // Start position to apply once the pending index is sought
    private var pendingSeekMs: Long? = null
    /**
     * Weak, so this manager does not keep the listener alive; once it is collected, every
     * forwarded callback is dropped silently.
     */
    private var controllerListener: WeakReference<PlayerControllerListener?>? = null

    /**
     * Built once on first use; each data source it creates comes from customDataSourceProvider
     * with networkTransferListener passed in.
     */
    private val upstreamFactory by lazy {
        DataSource.Factory {
            customDataSourceProvider.createDataSource(networkTransferListener)
        }
    }

    private val playerListener by lazy {
        object : Player.Listener {
            override fun onIsPlayingChanged(isPlaying: Boolean) {
                playerDebugLogger?.logPlayWhenReadyChanged(isPlaying)
                if (isPlaying) {
                    controllerListener?.get()?.onIsPlayingChanged(true)
                } else {
                    controllerListener?.get()?.onIsPlayingChanged(false)
                }
            }

            override fun onTimelineChanged(timeline: Timeline, reason: Int) {
                super.onTimelineChanged(timeline, reason)

                // Applies a jump that seekToIndex deferred because the target was past the end of
                // the timeline. The loop only acts when the target is below windowCount: pending
                // index 3 is ignored while the timeline has 3 windows and applied once it has 4.
                val targetIndex = pendingWindowIndex
                val windowCount = timeline.windowCount
                for (i in 0 until windowCount) {
                    if (targetIndex != null && i == targetIndex) {
                        seekToIndex(i)
                        pendingWindowIndex = null
                        // The position is applied after the index seek because seekTo(ms) seeks
                        // within the current item, which is now the target.
                        pendingSeekMs?.let { seekToPosition(it) }
                        pendingSeekMs = null
                    }
                }
            }

            override fun onPositionDiscontinuity(oldPosition: Player.PositionInfo, newPosition: Player.PositionInfo, reason: Int) {
                super.onPositionDiscontinuity(oldPosition, newPosition, reason)
                // 0 is Player.DISCONTINUITY_REASON_AUTO_TRANSITION, so only the player moving on
                // to the next item by itself is reported, not seeks or removals.
                if(reason == 0){
                    controllerListener?.get()?.onAutoTransition()
                }
            }

            override fun onPlaybackStateChanged(playbackState: Int) {
                playerDebugLogger?.logPlaybackStateChanged(playbackState)
                when (playbackState) {
                    Player.STATE_BUFFERING -> controllerListener?.get()?.onBuffering()
                    Player.STATE_READY -> controllerListener?.get()?.onReady()
                    Player.STATE_ENDED -> controllerListener?.get()?.onEnded()
                }
            }

            /**
             * Responds to the player's volume changes.
             *
             * This method is called whenever the volume of the player changes.
             * The volume is represented by a float value between 0.0 and 1.0.
             *
             * @param volume The new volume level of the player, where 0.0 represents silence and 1.0 represents full volume.
             */
            override fun onVolumeChanged(volume: Float) {
                super.onVolumeChanged(volume)
                playerDebugLogger?.logVolumeChanged(volume)
                // Only exactly zero counts as muted; a volume such as 0.2 is reported as unmuted.
                // The flow is updated here as well, so any volume change on the player is
                // reflected in mutedState.
                val isMuted: Boolean = volume == 0f
                controllerListener?.get()?.onMuteChanged(isMuted)
                volumeLevel.value = isMuted
            }

            override fun onPlayerError(error: PlaybackException) {
                handleError(error)
            }

            override fun onDeviceVolumeChanged(volume: Int, muted: Boolean) {
                super.onDeviceVolumeChanged(volume, muted)
                // Follows the device mute flag only when it differs from the stored state;
                // setMuted then sets player volume to 0 or 1.
                if(volumeLevel.value != muted) {
                    setMuted(muted)
                }
            }
        }
    }

    private fun handleError(error: PlaybackException) {
        playerDebugLogger?.logLiveStreamError(error.errorCodeName, error.errorCode)
        controllerListener?.get()?.onError(error)
        // Order matters: destroy resets playbackError to false, so the flag is set after it and
        // stays set until the next destroy.
        destroy()
        playbackError = true
    }

    /**
     * True only between an error and the next destroy; while set, prepare keeps the current mute
     * state instead of reloading it from networkConfigProvider.volume.
     */
    private var playbackError = false

    private fun reportPlaybackInfo() {
        // Runs on each first rendered frame; with no player every value is null, and duration may
        // be C.TIME_UNSET when unknown.
        val duration = media3Player?.duration
        val videoResolution = media3Player?.videoFormat?.let {"${it.width} x ${it.height}"}
        val videoBitrate = media3Player?.videoFormat?.bitrate
        val frameRate = media3Player?.videoFormat?.frameRate
        val cacheName = networkTransferListener.cacheName
        controllerListener?.get()?.onPlaybackInfo(
            duration,
            videoResolution,
            videoBitrate,
            frameRate,
            cacheName
        )
    }

    private fun pausePlayback() {
        // Clearing the pending index stops a later timeline change from seeking to it, since
        // seekToIndex would also start playback after the pause.
        pendingWindowIndex = null
        media3Player?.pause()
    }

    private val playerManagerListener by lazy {
        object : PlayerController {
            override fun pause() {
                pausePlayback()
            }

            override fun playVideo(
                videoSpec: VideoSpec,
                startPositionsMs: Long
            ) {
                applyVideoSpec(videoSpec, startPositionsMs)
            }

            /**
             * Returns a flow that checks the player every 100 ms and, when it reports
             * a known positive duration and a non-negative position, emits that
             * progress and passes it to [onProgress] as well.
             *
             * @param onProgress Called with each [UiProgressData] before it is emitted.
             * @return A Flow emitting [UiProgressData] objects.
             */
            override fun observeProgress(onProgress: (UiProgressData) -> Unit): Flow<UiProgressData> = flow {
                // Polling continues while paused or idle but emits nothing then, so collectors
                // only receive ticks during playback; the delay is also a cancellation point.
                while (true) {
                    if (!currentCoroutineContext().isActive) break // Ensure proper cancellation
                    val player = media3Player
                    if (player != null &&
                        player.isPlaying &&
                        player.duration != C.TIME_UNSET &&
                        player.duration > 0 &&
                        player.currentPosition >= 0
                        ) {
                        val uiProgressData = UiProgressData(
                            position = player.currentPosition,
                            duration = player.duration
                        )
                        onProgress(uiProgressData)
                        emit(uiProgressData)
                    }
                    delay(100)
                }
            }

            /**
             * Logs player controller manager logs.
             *
             * This method retrieves and formats the player state, including playback state,
             * payload size, resolution, cache information, and position.
             *
             * @return A [PlayerControllerManagerLogs] object containing the formatted logs,
             *         or null if the media player is not initialized.
             */
            override fun getLogs(): PlayerControllerManagerLogs? {
                val player = media3Player ?: return null
                val payloadSize = player.videoFormat?.bitrate?.toLong()?.formatMegabytes()
                val resolution = player.videoFormat?.let {"${it.width} x ${it.height}"}
                val position = player.currentPosition
                val formattedPosition = formatPosition(position)

                val name = networkTransferListener.cacheName
                val lastCacheEvent = networkTransferListener.currentKey
                val lastCacheKey = networkTransferListener.lastKey
                val playbackState = when (player.playbackState) {
                    Player.STATE_IDLE -> "Idle"
                    Player.STATE_BUFFERING -> "Buffering"
                    Player.STATE_READY -> "Ready"
                    Player.STATE_ENDED -> "Ended"
                    else -> "Unknown"
                }
                // Joined with the state name below, so a ready but paused player gives "Ready,
                // paused", passed on with a trailing space.
                val isReady = if (player.isPlaying) {
                    "playing"
                } else {
                    "paused"
                }
                val ready = "$playbackState, $isReady"
                return PlayerControllerManagerLogs(
                    "$ready ",
                    resolution,
                    formattedPosition,
                    payloadSize,
                    name,
                    lastCacheEvent,
                    lastCacheKey
                )
            }

            override fun isPlayerFlagSet(): Boolean {
                return media3Player?.isPlaying.orFalse()
            }

            override fun setSurface(surface: Surface?) {
                // Detaching first means even the same surface passed twice goes through a detach
                // and reattach.
                media3Player?.setVideoSurface(null)
                media3Player?.setVideoSurface(surface)
            }
        }
    }

    /**
     * Applies the provided video spec to the player with the specified seek position.
     *
     * @param videoSpec The specification of the video to apply.
     * @param seekMs The seek position in milliseconds.
     */
    private fun applyVideoSpec(videoSpec: VideoSpec, seekMs: Long) {
        // Reported directly because onPlaybackStateChanged does not fire again if the player is
        // already buffering when the new spec arrives.
        if(media3Player?.playbackState == Player.STATE_BUFFERING){
            controllerListener?.get()?.onBuffering()
        }
        networkTransferListener.reset()
        customTrackSelector.preload(videoSpec.mediaUrl)
        playerDebugLogger?.logPlayUrl(videoSpec)
        // When the spec is already the current item, playback just resumes and seekMs is not
        // applied. A player that ended on its still empty list (prepared before the item reached
        // it) resumes only from a seek, so it seeks to the item like any other.
        if (videoSpec.mediaId == media3Player?.currentMediaItem?.mediaId && media3Player?.playbackState != Player.STATE_ENDED) {
            media3Player?.play()
        } else {
            // Example: for index 3 with 4 windows in the timeline, the player seeks and plays now
            // and seekMs is applied below; with 2 windows it pauses, index 3 is held and seekMs
            // waits in pendingSeekMs for onTimelineChanged. An unknown media id leaves the player
            // where it is and drops any pending position.
            val index = findIndexByMediaId(videoSpec.mediaId)
            index?.let { seekToIndex(it) }
            // Kept only when seekToIndex deferred, which shows as pendingWindowIndex equal to
            // index; a seekMs of 0 or less is never stored.
            pendingSeekMs = seekMs.takeIf { it > 0 && index != null && pendingWindowIndex == index }
            if (seekMs > 0 && index != null && pendingWindowIndex == null) {
                seekToPosition(seekMs)
            }
        }
    }

    private fun findIndexByMediaId(mediaId: String): Int? {
        // Linear scan returning the first child whose media item id matches; null with no playlist
        // (before prepare or after destroy) or no match.
        val mediaSource = concatenatedMediaSource ?: return null
        val size = mediaSource.size
        for (i in 0 until size) {
            val mediaSourceAtPosition = mediaSource.getMediaSource(i)
            if (mediaId == mediaSourceAtPosition.mediaItem.mediaId) {
                return i
            }
        }
        return null
    }

    private fun seekToIndex(position: Int) {
        // With no player the count is -1, so every index is deferred. Otherwise an index inside
        // the timeline is sought at its default position (C.TIME_UNSET) and played, and one past
        // its end is stored for onTimelineChanged while the player pauses.
        val windowCount = media3Player?.currentTimeline?.windowCount ?: -1
        if (position < windowCount) {
            pendingWindowIndex = null
            media3Player?.seekTo(position, C.TIME_UNSET)
            media3Player?.play()
        } else {
            pendingWindowIndex = position
            media3Player?.pause()
        }
    }

    private fun seekToPosition(seekMs: Long) {
        media3Player?.seekTo(seekMs)
    }

    private val analyticsListener by lazy {
        object : AnalyticsListener {

            override fun onVideoInputFormatChanged(
                eventTime: AnalyticsListener.EventTime,
                format: Format,
                decoderReuseEvaluation: DecoderReuseEvaluation?
            ) {
                super.onVideoInputFormatChanged(eventTime, format, decoderReuseEvaluation)
                val videoWidth = format.width
                val formatType = format.toString()
                playerDebugLogger?.logVideoInputFormatChanged(
                    format = formatType,
                    selectedVideoQualityKey = null
                )
                controllerListener?.get()?.onVideoWidthChanged(videoWidth)
            }

            override fun onRenderedFirstFrame(
                eventTime: AnalyticsListener.EventTime,
                output: Any,
                renderTimeMs: Long
            ) {
                // Playback info is sent when a first frame is rendered, once the video format is
                // available to read.
                reportPlaybackInfo()
            }
        }
    }

    private fun registerVideoSizeListener(){
        val playerEventListener = object : PlayerEventListener {
            override fun onVideoSizeChanged(width: Int, height: Int) {
                controllerListener?.get()?.onVideoSizeChanged(width, height)
            }
        }
        // Video size changes come from customTrackSelector, not the ExoPlayer listener; prepare
        // sets a new listener object each time it creates a player.
        customTrackSelector.setPlayerEventListener(playerEventListener)
    }

    private val volumeLevel by lazy {
        // Starts muted until prepare reads the configured volume; destroy leaves it untouched, so
        // the mute state carries over to the next player.
        MutableStateFlow(
            true
        )

    }

    override fun mutedState(): StateFlow<Boolean> {
       // The same flow typed read-only, so callers observe it while changes go through setMuted or
       // the player callbacks.
       return volumeLevel
    }

    override fun setMuted(isMuted: Boolean) {
        // Unmuting restores full volume 1, not an earlier level; the flow is updated even with no
        // player, and prepare applies it to the next one.
        val volume = if (isMuted) 0f else 1f
        media3Player?.setVolume(volume)
        volumeLevel.value = isMuted
    }

    private fun buildMediaSource(videoSpec: VideoSpec, customTags: HlsPlaylistCustomTags): MediaSource {
        // The factory gets a lambda returning the shared upstreamFactory, so every item's data
        // sources come through the same provider and tracker.
        return exoPlayerFactory.createMediaSource2(videoSpec, customTags) { upstreamFactory }
    }

    private fun attachMediaSource() {
        // A fresh empty playlist becomes the player's only source; items appended later extend the
        // timeline, which is what onTimelineChanged waits on.
        concatenatedMediaSource = ConcatenatingMediaSource()
        media3Player?.setMediaSource(concatenatedMediaSource!!)
    }

    override fun setPlayerControllerListener(playerControllerListener: PlayerControllerListener?) {
        // The previous listener is handed a null controller before being replaced, and the new one
        // receives playerManagerListener.
        controllerListener?.get()?.setPlayerController(null)
        controllerListener = WeakReference(playerControllerListener)
        controllerListener?.get()?.setPlayerController(playerManagerListener)
    }

    fun prepare() {
        // Returns early while a player exists, so addVideo can call this for every item.
        if (media3Player != null) return
        registerVideoSizeListener()
        media3Player = exoPlayerFactory.createPlayer()
        attachMediaSource()
        // Listeners are attached before the player's prepare so its first state and timeline
        // callbacks reach them.
        eventLogger?.let { media3Player?.addAnalyticsListener(it) }
        media3Player?.addListener(playerListener)
        media3Player?.addAnalyticsListener(analyticsListener)
        media3Player?.prepare()
        // After an error the current mute state is kept; otherwise a configured volume of exactly
        // 0 starts muted.
        if (playbackError.not()) {
            volumeLevel.value = networkConfigProvider.volume == 0f
        }
        setMuted(volumeLevel.value)
    }

    override fun addVideo(videoSpec: VideoSpec?, hlsPlaylistCustomTags: HlsPlaylistCustomTags): Int {
        if (videoSpec == null) return -1
        // Only ever stored as true, so a missing key means the id has not been added since the
        // last destroy.
        val isMediaSourceBuilt = mediaSourceHolder[videoSpec.mediaId]
        if (!isMediaSourceBuilt.orFalse()) {
            prepare()
            // Size before appending is the new item's index: 2 when two items are already queued;
            // an id already added returns -1 instead.
            val mediaIndex = concatenatedMediaSource?.size
            customTrackSelector.prepare(videoSpec.mediaUrl)
            concatenatedMediaSource?.addMediaSource(buildMediaSource(videoSpec, hlsPlaylistCustomTags))
            mediaSourceHolder[videoSpec.mediaId] = true
            playerDebugLogger?.logAddToPlayingList(videoSpec.mediaUrl)
            return mediaIndex ?: -1
        }
        return -1
    }

    override fun destroy() {
        // Resets all playback state so the next prepare and addVideo start from an empty playlist;
        // the mute flow and controller listener are kept.
        playbackError = false
        pendingWindowIndex = null
        concatenatedMediaSource?.clear()
        concatenatedMediaSource = null
        // Clearing the ids lets the same videos be added again to the next player.
        mediaSourceHolder.keys.removeAll(mediaSourceHolder.keys)
        media3Player?.stop()
        media3Player?.release()
        // Nulling the reference after release is what lets prepare build a new player.
        media3Player = null
    }

    companion object
}
