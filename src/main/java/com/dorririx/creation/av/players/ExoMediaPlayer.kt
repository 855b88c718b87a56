/*
 * Adapts an ExoPlayer to the MediaPlayer2 interface for playing a local file or URI, optionally
 * clipped to a start and end range. Callers set a data source, which builds a progressive
 * file-backed MediaSource, then call prepare or start. prepareSource re-registers the inner event
 * listener and hands that source to the player. PlayerEventListener turns player state changes
 * into prepared, completion, error, seek, size and discontinuity callbacks stored in a
 * ListenerHolder, and the ready flag it sets is read by isReady and cleared by release.
 */
package com.dorririx.creation.av.players

import android.net.Uri
import android.view.Surface
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SeekParameters
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.audio.AudioRendererEventListener
import com.google.android.exoplayer2.source.ClippingMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.FileDataSource
import com.dorririx.common.utils.AppContextHolder
import com.dorririx.common.utils.MainThreadRunner
import com.dorririx.creation.av.VideoFrameListener
import com.dorririx.creation.av.mediaplayer.BufferingListener
import com.dorririx.creation.av.mediaplayer.CompletionListener
import com.dorririx.creation.av.mediaplayer.DataSource
import com.dorririx.creation.av.mediaplayer.ErrorListener
import com.dorririx.creation.av.mediaplayer.FileDataSource2
import com.dorririx.creation.av.mediaplayer.FrameRenderedListener
import com.dorririx.creation.av.mediaplayer.MediaPlayer.SeekMode
import com.dorririx.creation.av.mediaplayer.MediaPlayer2
import com.dorririx.creation.av.mediaplayer.PlayerOptions
import com.dorririx.creation.av.mediaplayer.PreparedListener
import com.dorririx.creation.av.mediaplayer.SeekCompleteListener
import com.dorririx.creation.av.mediaplayer.SeekListener
import com.dorririx.creation.av.mediaplayer.UriDataSource
import com.dorririx.creation.av.mediaplayer.VideoSizeChangedListener
import com.dorririx.reporting_impl.di.ReportingComponentHolder
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.video.VideoRendererEventListener
import com.google.android.exoplayer2.video.VideoSize
import com.google.android.exoplayer2.decoder.DecoderCounters
import logging.AppLog
import reporting.CrashReportingManager

/**
 * Wraps a player built in init from AppContextHolder.context. Each instance owns its own player
 * until release(). Calls that go through MainThreadRunner.runOnMainThread run on the main thread, while
 * the others touch the player on the caller's thread.
 */
class ExoMediaPlayer : MediaPlayer2 {

    /**
     * Kept as a field because setAudioEnabled later changes parameters on this same selector, the
     * one passed to the builder in init.
     */
    private val trackSelector: DefaultTrackSelector
    /**
     * Reset to false by prepareSource and release, and set true on the first STATE_READY after
     * that. It makes the prepared callback fire once per preparation and decides whether an IDLE
     * state counts as completion.
     */
    private var ready = false
    /**
     * Remembered so start can rebuild the source after the player has gone idle. setMediaSource
     * clears it so a source supplied from outside is not replaced by one built from an older URI.
     */
    private var sourceUri: Uri? = null
    /**
     * clipEnd at Long.MAX_VALUE means no clipping, and clipStart is used only when clipEnd differs
     * from it. Both values go to ClippingMediaSource, which takes microseconds.
     */
    private var clipStart: Long = 0L
    private var clipEnd: Long = Long.MAX_VALUE
    /**
     * prepareSource reads this, so setDataSource or setMediaSource must run before prepare or
     * start, or Kotlin throws UninitializedPropertyAccessException.
     */
    private lateinit var mediaSource: MediaSource
    /**
     * getMediaId throws UninitializedPropertyAccessException if called before setMediaId.
     */
    private lateinit var id: String
    private val playerListener: PlayerEventListener
    private val listeners : ListenerHolder
    private val player: ExoPlayer

    /**
     * Reads the clip fields at call time, so a clip range takes effect only if it is set before
     * setDataSource, or before start rebuilds the source. For example, setClipRange(1_000_000,
     * 3_000_000) followed by setDataSource yields a ClippingMediaSource covering that range.
     */
    private fun buildMediaSource(uri: Uri): MediaSource {
        // Data is read through FileDataSource, so the URI is opened as a local file.
        val factory = FileDataSource.Factory()
        val originalSource = ProgressiveMediaSource
            .Factory(factory)
            .createMediaSource(MediaItem.fromUri(uri))
        return if (clipEnd != Long.MAX_VALUE)
            ClippingMediaSource(originalSource, clipStart, clipEnd)
        else originalSource
    }

    /**
     * Only stores the values and does not change a mediaSource that has already been built.
     */
    override fun setClipRange(startTime: Long, endTime: Long) {
        AppLog.debug(this, "setClipSize, startTime: $startTime, endTime: $endTime")
        clipStart = startTime
        clipEnd = endTime
    }

    override fun setOnPreparedListener(listener: PreparedListener) {
        listeners.preparedListener = listener
    }

    /**
     * Registered with the player by attachListeners and removed by removeListeners and release.
     */
    private inner class PlayerEventListener : Player.Listener, VideoRendererEventListener, AudioRendererEventListener {
        /**
         * Holds the previous playback state so that a repeated report of the same state does not
         * fire completion again.
         */
        private var lastPlaybackState = Player.STATE_IDLE
        override fun onRenderedFirstFrame() {
            AppLog.debug(this, "onRenderedFirstFrame")
        }

        override fun onVideoDecoderInitialized(
            decoderName: String,
            initializedTimestampMs: Long,
            initializationDurationMs: Long
        ) {
            AppLog.debug(
                this,
                "onVideoDecoderInitialized decoderName $decoderName, initializedTimestampMs $initializedTimestampMs, initializationDurationMs $initializationDurationMs"
            )
        }

        /**
         * Example trace: READY followed by ENDED fires completion once, and a second ENDED report
         * does not. IDLE fires completion only after the player has been ready and was last in a
         * state other than IDLE, as after stop() during playback.
         */
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            AppLog.debug(
                this,
                "onPlayerStateChanged, playbackState $playbackState, playWhenReady $playWhenReady"
            )
            when (playbackState) {
                Player.STATE_IDLE -> {
                    // Player is idle
                    if (ready && lastPlaybackState != Player.STATE_IDLE)
                        listeners.completionListener?.onCompletion(this@ExoMediaPlayer)
                }
                Player.STATE_ENDED -> {
                    // Media has ended
                    if (lastPlaybackState != Player.STATE_ENDED)
                        listeners.completionListener?.onCompletion(this@ExoMediaPlayer)
                }
                Player.STATE_BUFFERING -> {
                    // Player is buffering
                    listeners.bufferingListener
                }
                // Later READY states, such as those after a seek or after buffering, leave ready
                // true and do not notify again.
                Player.STATE_READY -> {
                    // Player is ready
                    if (!ready) {
                        ready = true
                        listeners.preparedListener?.onPrepared(this@ExoMediaPlayer)
                    }
                }
            }

            // Updated after the when block, so each check above compares against the state that
            // came before this one.
            lastPlaybackState = playbackState
            onStateChanged()
        }

        override fun onVideoSizeChanged(videoSize: VideoSize) {
            AppLog.debug(
                this,
                "onVideoSizeChanged width ${videoSize.width}, height ${videoSize.height}, " +
                        "unappliedRotationDegrees ${videoSize.unappliedRotationDegrees}, pixelWidthHeightRatio ${videoSize.pixelWidthHeightRatio}"
            )
            listeners.videoSizeListener?.onVideoSizeChanged(this@ExoMediaPlayer, videoSize.width, videoSize.height)
        }

        override fun onVideoInputFormatChanged(format: Format) {
            AppLog.debug(this, "onVideoInputFormatChanged format $format")
        }

        /**
         * The ExoPlayer error code is passed as the first extra value, and -1 fills the second.
         */
        override fun onPlayerError(error: PlaybackException) {
            AppLog.error(this, "onPlayerError $error", error)
            // The first error triggers the lazy lookup of the crash reporting manager.
            crashReportingManager.logException(Throwable(error))
            listeners.errorListener?.onError(this@ExoMediaPlayer, error.errorCode, -1)
        }

        /**
         * Only discontinuities caused by a seek reach seekListener. Other reasons are passed to
         * the default implementation and go no further.
         */
        override fun onPositionDiscontinuity(
            oldPosition: Player.PositionInfo,
            newPosition: Player.PositionInfo,
            reason: Int
        ) {
            super<Player.Listener>.onPositionDiscontinuity(oldPosition, newPosition, reason)
            if (reason == Player.DISCONTINUITY_REASON_SEEK) {
                listeners.seekListener?.onSeek(this@ExoMediaPlayer)
            }
        }

        override fun onDroppedFrames(eventCount: Int, eventTime: Long) {
            AppLog.debug(this, "onDroppedFrames count $eventCount, elapsedMs $eventTime")
        }

        override fun onVideoEnabled(counters: DecoderCounters) {
            AppLog.debug(this, "onVideoEnabled $counters")

        }

        override fun onAudioInputFormatChanged(format: Format) {
            AppLog.debug(this, "onAudioInputFormatChanged format $format")
        }

        /**
         * Automatic transitions include moving into the next window and wrapping around when
         * looping with REPEAT_MODE_ALL.
         */
        override fun onPositionDiscontinuity(reason: Int) {
            AppLog.debug(this, "onPositionDiscontinuity, reason $reason")
            super<Player.Listener>.onPositionDiscontinuity(reason)
            if (Player.DISCONTINUITY_REASON_AUTO_TRANSITION == reason) {
                listeners.discontinuityListener?.onDiscontinuity()
            }
        }

        override fun onVideoDisabled(counters: DecoderCounters) {
            AppLog.debug(this, "onVideoDisabled counters $counters")
        }

        override fun onAudioEnabled(counters: DecoderCounters) {
            AppLog.debug(this, "onAudioEnabled counters $counters")
        }

        override fun onAudioDecoderInitialized(decoderName: String, initializedTimestampMs: Long, initializationDurationMs: Long) {
            AppLog.debug(
                this,
                "onAudioDecoderInitialized decoderName $decoderName, initializedTimestampMs $initializedTimestampMs, initializationDurationMs $initializationDurationMs"
            )
        }

        override fun onAudioDisabled(counters: DecoderCounters) {
            AppLog.debug(this, "onAudioDisabled counters $counters")
        }

        override fun onSkipSilenceEnabledChanged(skipSilenceEnabled: Boolean) {
        }
    }

    /**
     * Nullable slots for the outer class's callbacks. clear() leaves videoFrameListener and
     * discontinuityListener set, so those two survive release.
     */
    private class ListenerHolder {
        var preparedListener: PreparedListener? = null
        var completionListener: CompletionListener? = null
        var seekCompleteListener: SeekCompleteListener? = null
        var seekListener: SeekListener? = null
        var videoSizeListener: VideoSizeChangedListener? = null
        var frameRenderedListener: FrameRenderedListener? = null
        var errorListener: ErrorListener? = null
        var unusedOptions: PlayerOptions? = null
        var videoFrameListener: VideoFrameListener? = null
        var discontinuityListener: DiscontinuityListener? = null

        val bufferingListener: BufferingListener?
            get() = null

        fun clear() {
            preparedListener = null
            completionListener = null
            seekCompleteListener = null
            seekListener = null
            videoSizeListener = null
            frameRenderedListener = null
            errorListener = null
            unusedOptions = null
        }
    }

    /**
     * Lazy, so ReportingComponentHolder is consulted only when the first playback error is
     * reported.
     */
    private val crashReportingManager : CrashReportingManager by lazy {
        ReportingComponentHolder.component.crashReportingManager()
    }

    override fun getMediaId(): String {
        return id
    }

    /**
     * Posted to the main thread, so the new volume takes effect when MainThreadRunner runs the
     * block, not necessarily before this method returns.
     */
    override fun setVolume(volume: Float) {
        MainThreadRunner.runOnMainThread {
            AppLog.debug(this, "setVolume $volume")
            player.volume = volume
        }
    }

    fun setMediaSource(source: MediaSource) {
        this.mediaSource = source
        this.sourceUri = null
    }

    /**
     * The player is built with DefaultRenderersFactory and the shared trackSelector. Its listeners
     * are not attached until prepareSource runs.
     */
    init {
        trackSelector = DefaultTrackSelector(AppContextHolder.context)
        player = ExoPlayer.Builder(
            AppContextHolder.context,
            DefaultRenderersFactory(AppContextHolder.context)
        ).setTrackSelector(trackSelector).build()
        playerListener = PlayerEventListener()
        listeners = ListenerHolder()
    }

    override fun isReady(): Boolean {
        return ready
    }

    fun setDiscontinuityListener(listener: DiscontinuityListener) {
        listeners.discontinuityListener = listener
    }

    /**
     * player.duration is in milliseconds and is narrowed to Int here.
     */
    override fun getDuration(): Int {
        return player.duration.toInt()
    }

    /**
     * Only UriDataSource and FileDataSource2 are accepted, and a file is converted with
     * Uri.fromFile. The source is built right away, using whatever clip range is set at this
     * moment.
     */
    override fun setDataSource(source: DataSource) {
        val uri = when (source) {
            is UriDataSource -> source.uri
            is FileDataSource2 -> {
                val path = source.file
                Uri.fromFile(path)
            }
            else -> throw IllegalArgumentException("source path is of unsupported types or null")
        }
        sourceUri = uri
        this.mediaSource = buildMediaSource(uri)
    }

    /**
     * Picks the first renderer whose type is audio. For example, renderers [video, audio, text]
     * give index 1, which is disabled when playAudio is false. The parameters are built fresh, so
     * they replace any earlier parameters on trackSelector.
     */
    override fun setAudioEnabled(playAudio: Boolean) {
        AppLog.debug(this, "setPlayAudio $playAudio")
        val rendererCount: Int = player.rendererCount
        var index = -1
        for (i in 0 until rendererCount) {
            if (player.getRendererType(i) == C.TRACK_TYPE_AUDIO) {
                index = i
                break
            }
        }
        if (index != -1) {
            trackSelector.setParameters(DefaultTrackSelector.Parameters.Builder(AppContextHolder.context).setRendererDisabled(index, !playAudio))
        }
    }

    override fun isPlaying(): Boolean {
        return player.isPlaying
    }

    override fun getCurrentPosition(): Long {
        return player.currentPosition
    }

    /**
     * A null seekMode falls back to CLOSEST_SYNC, the same value used for FAST.
     */
    override fun setSeekMode(seekMode: SeekMode?) {
        val parameters = when (seekMode) {
            SeekMode.FAST -> SeekParameters.CLOSEST_SYNC
            SeekMode.FAST_TO_PREVIOUS_SYNC -> SeekParameters.PREVIOUS_SYNC
            SeekMode.FAST_TO_NEXT_SYNC -> SeekParameters.NEXT_SYNC
            SeekMode.FAST_TO_CLOSEST_SYNC -> SeekParameters.CLOSEST_SYNC
            // SeekParameters takes tolerances in microseconds, so these modes allow 150_000 µs
            // before and after the target.
            SeekMode.PRECISE,
            SeekMode.EXACT,
            SeekMode.FAST_EXACT ->
                SeekParameters(
                    150_000,
                    150_000
                )
            null -> SeekParameters.CLOSEST_SYNC
        }
        player.setSeekParameters(parameters)
    }

    override fun setExtractionMode(extractionMode: Int) {
    }

    override fun setRealTimeExtract(realTimeExtract: Boolean) {
    }

    override fun setOnSeekCompleteListener(listener: SeekCompleteListener) {
        listeners.seekCompleteListener = listener
    }


    override fun setAudioRenderTimeStamp(ts: Long) {
    }

    override fun setOnErrorListener(listener: ErrorListener) {
        listeners.errorListener = listener
    }

    override fun setVideoRenderTimeStamp(videoRenderTimeStamp: Long) {
    }

    /**
     * The current surface is cleared before the new one is set. Passing null leaves the player
     * with no surface.
     */
    override fun setSurface(surface: Surface?) {
        AppLog.debug(this, "setSurface $surface")
        player.clearVideoSurface()
        player.setVideoSurface(surface)
    }

    override fun setOnSeekListener(listener: SeekListener) {
        listeners.seekListener = listener
    }

    private fun onStateChanged() {
    }

    override fun setOnFrameRenderedListener(listener: FrameRenderedListener) {
        listeners.frameRenderedListener = listener
    }

    /**
     * Windows are walked in order, summing each window's current.durationMs until the sum passes the
     * target, and the seek then lands inside that window. For example, with windows of 3000 and
     * 5000 and a target of 4000, the sum reaches 8000 at window 1, so the offset is 4000 - 3000 =
     * 1000. A target at or past the summed length matches no window, and no seek is issued.
     */
    override fun seekToPosition(timeInMillis: Long) {
        // One Window object is reused for every getWindow call in the loop.
        val window = Timeline.Window()
        val timeline = player.currentTimeline
        val windowCount = timeline.windowCount
        // With zero or one window, the target is passed straight to the player as a position in
        // milliseconds.
        if (windowCount > 1) {
            var position = 0L
            for (i in 0 until windowCount) {
                val current = timeline.getWindow(i, window)
                position += current.durationMs
                if (position > timeInMillis) {
                    val mediaSourceIndex: Int = i
                    val positionInMediaSource: Long = timeInMillis - (position - current.durationMs)
                    player.seekTo(mediaSourceIndex, positionInMediaSource)
                    break
                }
            }
        } else {
            player.seekTo(timeInMillis)
        }
    }

    override fun setOnVideoSizeChangedListener(listener: VideoSizeChangedListener) {
        listeners.videoSizeListener = listener
    }

    /**
     * Only turns off playWhenReady, so the position and the prepared state are kept.
     */
    override fun pause() {
        MainThreadRunner.runOnMainThread {
            AppLog.debug(this, "pause")
            player.setPlayWhenReady(false)
        }
    }

    override fun setMediaId(id: String) {
        this.id = id
    }

    /**
     * REPEAT_MODE_ALL wraps around at the end, and each wrap reports an automatic transition that
     * reaches discontinuityListener.
     */
    override fun setLooping(loop: Boolean) {
        AppLog.debug(this, "setLooping $loop")
        player.setRepeatMode(if (loop) Player.REPEAT_MODE_ALL else Player.REPEAT_MODE_OFF)
    }

    /**
     * The ready flag and the callbacks are cleared before player.release(), so no callback reaches
     * the owner during or after teardown. The player cannot be used after this.
     */
    override fun release() {
        MainThreadRunner.runOnMainThread {
            AppLog.debug(this, "release")
            ready = false
            removeListeners()
            listeners.clear()
            player.release()
        }
    }

    override fun reset() {
    }

    /**
     * For example, with a duration of 10000 ms, isAtEnd treats any position at or past 9750 as the
     * end (10000 − (100 + 150)).
     */
    override fun resume() {
        MainThreadRunner.runOnMainThread {
            AppLog.debug(this, "resume")
            if (player.getPlaybackState() == Player.STATE_ENDED || isAtEnd())
                // Seeks with C.TIME_UNSET, which ExoPlayer treats as the default position, before
                // playback is turned back on.
                player.seekTo(C.TIME_UNSET)
            player.setPlayWhenReady(true)
        }
    }

    /**
     * timeUs is in microseconds and is converted to milliseconds before clamping.
     */
    override fun seekTo(timeUs: Long) {
        MainThreadRunner.runOnMainThread {
            AppLog.debug(this, "seekTo $timeUs duration ${player.duration}")
            // The seek target is capped 100 below player.duration, floored at 0. For example, with d()
            // = 10000, any later target becomes 9900, and with d() = 50 the cap is 0.
            val duration = (player.duration - 100).coerceAtLeast(0)
            val newPos = C.usToMs(timeUs).coerceAtMost(duration)
            player.seekTo(newPos)
            // seekCompleteListener is notified as soon as the seek is issued, without waiting for
            // the player to reach the new position.
            listeners.seekCompleteListener?.onSeekComplete(this)
            onStateChanged()
        }
    }

    /**
     * The current pitch is read and kept, so only the speed changes.
     */
    override fun setPlaybackSpeed(playbackSpeed: Float) {
        MainThreadRunner.runOnMainThread {
            AppLog.debug(this, "setPlaybackSpeed $playbackSpeed")
            val params = player.playbackParameters
            player.setPlaybackParameters(PlaybackParameters(playbackSpeed, params.pitch))
        }
    }

    /**
     * If the player is idle, either never prepared or after stop(), and a URI is known, the source
     * is rebuilt so the current clip range is used, then prepared. Resume runs in both cases.
     */
    override fun start() {
        MainThreadRunner.runOnMainThread {
            AppLog.debug(this, "start")
            if (player.getPlaybackState() == Player.STATE_IDLE && sourceUri != null) {
                mediaSource = buildMediaSource(sourceUri!!)
                prepareSource()
            }
            resume()
        }
    }

    override fun stop() {
        MainThreadRunner.runOnMainThread {
            AppLog.debug(this, "stop")
            player.stop()
        }
    }

    override fun setOnCompletionListener(listener: CompletionListener?) {
        listeners.completionListener = listener
    }

    override fun setVideoFrameListener(listener: VideoFrameListener) {
        listeners.videoFrameListener = listener
    }

    /**
     * Also installs a frame metadata listener that reports each frame's presentation time in
     * microseconds. A later call replaces the earlier frame metadata listener.
     */
    private fun attachListeners() {
        player.addListener(playerListener)
        player.setVideoFrameMetadataListener { presentationTimeUs, _, _, _ ->
            listeners.frameRenderedListener?.onFrameRendered(this, presentationTimeUs)
        }
    }

    /**
     * Only the Player.Listener is removed here. The frame metadata listener stays installed on the
     * player.
     */
    private fun removeListeners() {
        player.removeListener(playerListener)
    }

    override fun prepare() {
        prepareSource()
    }

    /**
     * Runs on the caller's thread. It removes the listener before adding it, so repeated
     * preparation does not register playerListener twice and fire every callback twice. ready is
     * reset so prepared fires again for the new source.
     */
    fun prepareSource() {
        AppLog.debug(this, "prepare")
        removeListeners()
        attachListeners()

        ready = false
        player.setMediaSource(mediaSource)
        player.prepare()
    }

    /**
     * Same millisecond position as getCurrentPosition, narrowed to Int.
     */
    override fun getPosition(): Int {
        return player.currentPosition.toInt()
    }

    /**
     * The end margin is 100 plus C.usToMs(150000L), the same 150_000 literal used for the precise seek
     * tolerance below.
     */
    private fun isAtEnd(): Boolean = player.currentPosition >= (player.duration - (100 + (C.usToMs(
        150000L
    ))))

    /**
     * Called for automatic transitions between windows, including loop wraps. It is set through
     * setDiscontinuityListener, and ListenerHolder.clear() does not reset it.
     */
    interface DiscontinuityListener {
        fun onDiscontinuity()
    }

    companion object {
    }
}
