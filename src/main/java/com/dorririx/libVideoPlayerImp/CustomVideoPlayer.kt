/*
 * Plays one story's video through a single ExoPlayer and reports its state, progress and errors to
 * a PlayerEventListener. The constructor prepares playback paused, and start, initialize and
 * setSnapped later switch the play-when-ready flag on or off. An inner EventLogger subclass turns
 * player callbacks into numeric state codes, buffering-interval records and a 100 ms progress loop
 * on the main dispatcher. On the first playback error while the network is available, it records
 * stats, releases the player and rebuilds it from a URL taken from the bound data model. Any later
 * error goes to the listener's onError.
 */
package com.dorririx.libVideoPlayerImp

import android.content.Context
import android.util.Pair
import android.view.View
import androidx.media3.common.AudioAttributes
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.trackselection.MappingTrackSelector
import androidx.media3.exoplayer.util.EventLogger
import app.media.exo.createExoPlayer
import app.media.exo.fileExists
import app.media.exo.progressPercent
import app.video.log.VideoLogModel
import buffering.PlaybackLoadControl
import common.util.isNetworkAvailable
import common.util.orFalse
import com.dorririx.libVideoPlayerApi.models.VideoDataModel
import media.cache.MediaCache
import video.player.PlayerController
import video.player.PlayerEventListener
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * sourceUrl starts as proxyPath when it is non-null, otherwise originalUrl.
 */
class CustomVideoPlayer(
    context: Context,
    proxyPath: String?,
    originalUrl: String,
    private val storyId: String,
    private val videoCacheManager: MediaCache,
    private val isVideoLogEnabled: Boolean,
    private val videoPlayerLogger: VideoPlayerLogger,
    private val isDataSaverEnabled: Boolean,
) : PlayerController {

    /**
     * Null before setupPlayer runs and after releasePlayer; setupPlayer builds a new player only
     * while this is null.
     */
    private var player: ExoPlayer? = null
    private var dataModel: VideoDataModel? = null
    private var playerCallBack: PlayerEventListener? = null
    /**
     * The max fields only grow in finishPlaybackStats (coerceAtLeast), except that
     * resetBufferStats sets them to the full duration after a loop.
     */
    private var maxPosition: Long = 0L
    private var maxBuffered: Long = 0

    private var maxBufferedPercent = 0
    /**
     * Becomes true the first time loading stops and is never reset, so videoCacheManager.resume()
     * runs at most once per instance.
     */
    private var buffering: Boolean = false
    private var playWhenReady = false
    private var resumePosition: Long = 0
    /**
     * Never reset, so at most one VideoLogModel is sent per instance, even after a retry rebuilds
     * the player.
     */
    private var errorReported = false
    /**
     * first is the playback position in ms when buffering began; second is System.nanoTime() at
     * that moment.
     */
    private var bufferStartTime: Pair<Long, Long>? = null
    /**
     * Each entry is (position ms, stall length ms).
     */
    private val bufferDurations = ArrayList<Pair<Long, Long>>()
    private var analyticsTracker: PlaybackLoadControl? = null
    private var sourceUrl: String = proxyPath ?: originalUrl
    private var playbackUrl: String? = null
    private var resolvedUrl: String? = null
    /**
     * Allows one retry per instance; handlePlaybackError clears it before rebuilding.
     */
    private var canRetry: Boolean = true
    /**
     * Stays 0 in this class, so getPlayableUrl always receives 1.
     */
    private var retryCount = 0
    /**
     * Replaced on each READY-while-playing, so one progress loop runs at a time; cancelled on end,
     * snap, release and fatal error.
     */
    private var scope: CoroutineScope? = null

    init {
        // Runs inside the constructor, before setEventListener can be called. Callbacks made here,
        // including onPlayerAttached, therefore reach no listener.
        preparePlayback(context, false)
    }

    private fun addBufferDuration(pair: Pair<Long, Long>): Boolean = bufferDurations.add(pair)

    /**
     * When a player already exists, only the play flag is applied. With a blank playbackUrl a
     * player is built but no media item is set or prepared.
     */
    private fun setupPlayer(activity: Context, playInstantly: Boolean) {
        if (player == null) {
            analyticsTracker = PlaybackLoadControl(videoPlayerLogger)

            // Media is loaded through the cache's data source factory, so bytes come from and go
            // to the cache.
            val mediaSourceFactory = DefaultMediaSourceFactory(videoCacheManager.getDataSourceFactory())
            player = createExoPlayer(
                activity,
                mediaSourceFactory,
                analyticsTracker!!,
                videoCacheManager.getCacheStorage()
            )
            player?.setAudioAttributes(AudioAttributes.DEFAULT, true)
            player?.addAnalyticsListener(PlaybackAnalyticsListener(null, activity))
            if (!playbackUrl.isNullOrBlank()) {
                // REPEAT_MODE_ONE makes the clip loop; each loop arrives as an auto-transition
                // discontinuity below.
                player?.setMediaItem(MediaItem.fromUri(playbackUrl!!), true)
                player?.repeatMode = Player.REPEAT_MODE_ONE
                player?.prepare()
            }
            playerCallBack?.onPlayerAttached(player)
        }
        playerStateChange(playInstantly)

    }

    private inner class PlaybackAnalyticsListener(
        trackSelector: MappingTrackSelector?,
        private val appContext: Context,
    ): EventLogger(trackSelector){

        override fun onPlayerError(eventTime: AnalyticsListener.EventTime, error: PlaybackException) {
            super.onPlayerError(eventTime, error)
            handlePlaybackError(appContext, error)
        }

        override fun onPositionDiscontinuity(eventTime: AnalyticsListener.EventTime, oldPosition: Player.PositionInfo, newPosition: Player.PositionInfo, reason: Int) {
            super.onPositionDiscontinuity(eventTime, oldPosition, newPosition, reason)
            // With repeat-one, an auto transition means the clip restarted. The watch is counted
            // as complete and the listener gets onReady.
            if (reason == Player.DISCONTINUITY_REASON_AUTO_TRANSITION) {
                resetBufferStats()
                playerCallBack?.onReady()
            }
        }

        override fun onPlayWhenReadyChanged(eventTime: AnalyticsListener.EventTime, playWhenReady: Boolean, reason: Int) {
            super.onPlayWhenReadyChanged(eventTime, playWhenReady, reason)
            // Only the first time play starts is captured, while resumePosition is still 0 or
            // below.
            if (playWhenReady && resumePosition <= 0) {
                resumePosition = videoCacheManager.getCachedBytes(playbackUrl, 0, null)
            }
            this@CustomVideoPlayer.playWhenReady = playWhenReady
            handlePlayerState(eventTime, player?.playbackState, playWhenReady)
        }

        override fun onPlaybackStateChanged(eventTime: AnalyticsListener.EventTime, state: Int) {
            super.onPlaybackStateChanged(eventTime, state)
            // Passes false so the READY branch falls back to player.isPlaying.
            handlePlayerState(eventTime, state, false)
        }

        private fun handlePlayerState(eventTime: AnalyticsListener.EventTime, playbackState: Int?, playWhenReady: Boolean) {
            videoPlayerLogger.logPlaybackStateChanged(eventTime, playbackState, playbackUrl)
            when (playbackState) {
                Player.STATE_BUFFERING -> {
                    // The elvis keeps the earliest start when BUFFERING is reported repeatedly.
                    bufferStartTime = bufferStartTime ?: Pair(eventTime.currentPlaybackPositionMs, System.nanoTime())
                    playerCallBack?.onStateChanged(2)
                }
                Player.STATE_READY -> {
                    bufferStartTime?.let {
                        val startTime = it.first
                        // Elapsed ms: a start nanoTime of 1_000_000_000 and a current one of
                        // 1_250_000_000 give 250.
                        val endTime = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - it.second)
                        addBufferDuration(Pair(startTime, endTime))
                    }
                    bufferStartTime = null
                    this@CustomVideoPlayer.playWhenReady =
                        if (!playWhenReady) player?.isPlaying.orFalse()
                        else playWhenReady

                    if (this@CustomVideoPlayer.playWhenReady) playerCallBack?.onStateChanged(3)
                    else playerCallBack?.onStateChanged(4)
                    // The old loop is cancelled before a new scope is made, so progress is never
                    // published twice.
                    scope?.cancel()
                    if ((player != null && this@CustomVideoPlayer.playWhenReady)) {
                        scope = CoroutineScope(Dispatchers.Main)
                        startProgressPublisher()
                    }
                }
                Player.STATE_ENDED -> {
                    playerCallBack?.onStateChanged(5)
                    if (this@CustomVideoPlayer.playWhenReady)
                        playerCallBack?.onReady()
                    scope?.cancel()
                }

                // State codes used by this class: 1 idle, 2 buffering, 3 ready and playing, 4
                // ready and paused, 5 ended, 6 snapped away.
                Player.STATE_IDLE -> playerCallBack?.onStateChanged(1)
            }
        }

        override fun onIsLoadingChanged(eventTime: AnalyticsListener.EventTime, isLoading: Boolean) {
            super.onIsLoadingChanged(eventTime, isLoading)
            // Fires only once because buffering is set true here and never cleared.
            if (!buffering && !isLoading) {
                buffering = true
                videoCacheManager.resume()
            }
        }
    }

    /**
     * Re-checks the outer playWhenReady every 100 ms. The loop ends after onPlayWhenReadyChanged
     * sets it false, or when the scope is cancelled.
     */
    private fun startProgressPublisher() =
        scope?.launch {
            while (playWhenReady) {
                player?.apply {
                    playerCallBack?.onProgress(
                        progressPercent(currentPosition, duration),
                        currentPosition,
                        duration,
                        playbackUrl
                    )
                }
                delay(100)
            }
        }



    private fun sendAnalyticsEvent(errorMsg: String?) {
        if (errorReported) return // send the event only once
        errorReported = true
        // playbackUrl must already be set, and bufferDurations is copied before it is cleared
        // below.
        videoCacheManager.logVideoEvent(
            VideoLogModel(
                storyId,
                playbackUrl!!,
                errorMsg,
                maxPosition,
                maxBuffered,
                maxBufferedPercent.toLong(),
                ArrayList(this.bufferDurations),
                this.resumePosition
            )
        )
        bufferDurations.clear()
    }

    private fun resetBufferStats() {
        player?.let {
            // Treats a finished loop as fully buffered and fully watched.
            maxBufferedPercent = 100
            this.maxBuffered = it.duration
            this.maxPosition = it.duration
        }
    }

    private fun finishPlaybackStats(appErrorMsg: String?) {
        // Does nothing without a player, so it must run before releasePlayer nulls it.
        player?.let { player ->
            maxPosition = player.currentPosition.coerceAtLeast(maxPosition)
            maxBuffered = player.bufferedPosition.coerceAtLeast(maxBuffered)
            maxBufferedPercent = player.bufferedPercentage.coerceAtLeast(maxBufferedPercent)
            // Closes a buffering interval that is still open, so a stall in progress when playback
            // stops is counted.
            bufferStartTime?.let {
                val endTime = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - it.second)
                addBufferDuration(Pair(it.first, endTime))
            }
            bufferStartTime = null
            playerCallBack?.onTimeUpdate(maxBuffered, maxPosition)
            // Only the log event depends on isVideoLogEnabled; onTimeUpdate always fires.
            if (isVideoLogEnabled) sendAnalyticsEvent(appErrorMsg)
        }
    }

    override fun release() {
        // Releases without flushing stats or sending a log event.
        releasePlayer(null, false)
    }

    override fun setSnapped(isSnapped: Boolean) {
        // Always pauses. Snapping away also reports state 6, flushes stats and rewinds to 0 for
        // the next view.
        playerStateChange(false)
        scope?.cancel()
        if (isSnapped) {
            playerCallBack?.onStateChanged(6)
            finishPlaybackStats(appErrorMsg = null)
            player?.seekTo(0)
        }
    }

    override fun setEventListener(playerCallBack: PlayerEventListener) {
        this.playerCallBack = playerCallBack
    }

    private fun releasePlayer(
        appErrorMsg: String?,
        canSendPlayerEvent: Boolean
    ) {
        // Stats are read before release because they need the live player.
        if (canSendPlayerEvent) {
            finishPlaybackStats(appErrorMsg)
        }
        player?.release()
        player = null
        scope?.cancel()
    }

    private fun reportFatalError(errorMessage: String) {
        playerCallBack?.let {
            // True when there is no player or playback never advanced past 0.
            val isInitialError = (player?.currentPosition ?: 0L) <= 0L
            it.onError(isInitialError, errorMessage)
        }
        scope?.cancel()
    }

    private fun handlePlaybackError(appContext: Context, error: PlaybackException) {
        // The same no-internet message is used for every error type.
        val errorMessage: String = appContext.getString(R.string.newton_no_internet_msg)


        if (canRetry && appContext.isNetworkAvailable()) {
            canRetry = false
            // Keeps the current sourceUrl when there is no data model or it returns null.
            sourceUrl = dataModel?.getPlayableUrl(retryCount + 1, isDataSaverEnabled)?: sourceUrl
            // Read before releasePlayer sets player to null, so the rebuilt player resumes the
            // same play state.
            val playInstantly = player?.playWhenReady ?: false
            releasePlayer(
                appErrorMsg = errorMessage,
                canSendPlayerEvent = true
            )
            // player is null here, so setupPlayer creates a fresh instance for the new URL.
            playFromSourceUrl(appContext, playInstantly)
        } else {
            reportFatalError(errorMessage)
        }
    }

    private fun preparePlayback(activity: Context, playInstantly: Boolean) {
        // The view stays GONE unless the URL is an existing local file; the remote path does not
        // make it visible here.
        playerCallBack?.onVisibilityChanged(View.GONE)
        resolvedUrl = sourceUrl
        if (playInstantly) videoPlayerLogger.logEvent("Video  playing this video ", resolvedUrl)
        if (resolvedUrl.fileExists()) {
            playbackUrl = resolvedUrl
            playerCallBack?.onVisibilityChanged(View.VISIBLE)
            setupPlayer(activity, playInstantly)
        } else {
            playFromSourceUrl(activity, playInstantly)
        }
    }

    private fun playerStateChange(playInstantly: Boolean){
        // The load control's suppression flag mirrors the play flag.
        analyticsTracker?.loadSuppressed = playInstantly
        player?.playWhenReady = playInstantly
    }

    private fun playFromSourceUrl(
        activity: Context,
        playInstantly: Boolean,
    ) {
        playbackUrl = sourceUrl
        setupPlayer(activity,  playInstantly)
    }

    override fun start(activity: Context) {
        // Once a player exists, this re-resolves the URL but only changes the play flag, not the
        // media item.
        preparePlayback(activity, true)
    }

    override fun bindVideo(videoDataModel: VideoDataModel?) {
        this.dataModel = videoDataModel
    }

    override fun initialize(activity: Context) {
        // Builds the player only if it was released; otherwise it just starts playing.
        if(player != null) {
            playerStateChange(true)
        } else {
            setupPlayer(activity, true)
        }
    }

    override fun getPlayer(): ExoPlayer? =player

    companion object
}
