/*
 * Drives one ExoPlayer whose single media source is a concatenating list with one source per URL,
 * and maps the controller API onto it. addToPlaylist creates the player lazily and appends a
 * source, startPlayback records the URL and listener and seeks to that URL's window, and stop
 * removes the source again and clears listeners and timers. PlayerListener and
 * HlsAnalyticsListener call back into the internal members to drive retries, progress ticks,
 * buffering reports and first-frame reports, so those fields are state shared by the three
 * classes. Listeners, callbacks and the surface are held weakly. SEI text is cached by playback
 * position and handed out as video frames are about to be rendered.
 */
package com.dorririx.dorririx_hls_live.hls.hls

import android.view.Surface
import buffering.BufferingClock
import buffering.BufferingSnapshot
import bufferingstats.BufferingStats
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.ConcatenatingMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.util.ParsableByteArray
import com.google.android.exoplayer2.video.VideoFrameMetadataListener
import com.dorririx.dorririx_hls_live.hls.sei.SeiCache
import com.dorririx.dorririx_hls_live.hls.sei.SeiDataItem
import com.dorririx.dorririx_hls_live_api.util.NetworkConfigProvider
import com.dorririx.dorririx_hls_live_api.util.PlayerDebugLogger
import com.dorririx.dorririx_hls_live_api.util.isHlsUrl
import datasource.HlsDataSourceProvider
import feedcache.FeedCachingManager
import hlsapi.CreationLiveSession
import hlsapi.HlsListener
import hlsapi.HlsPlayerController
import hlsapi.HlsPlaylistCustomTags
import hlsapi.StateListener
import hlsapi.VideoSizeListener
import hlscore.HlsPlayerConfig
import hlscore.HlsTransferListener
import playbackutil.calculateProgress
import playbackutil.formatPosition
import seiretrieval.SeiRetrievalCallback
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * Implementation of HlsPlayerController for HLS playback.
 *
 * All dependencies are injected via constructor.
 */
internal class HlsPlayerControllerImpl(
    private val dataSourceProvider: HlsDataSourceProvider,
    private val playerFactory: ExoPlayerFactory,
    internal val logger: PlayerDebugLogger?,
    internal val config: HlsPlayerConfig,
    private val networkConfig: NetworkConfigProvider,
    internal val indexProvider: StickerView?,
    private val bandwidthMeterProvider: BandwidthMeterProvider,
    private val trackSelector: CustomTrackSelector,
    private val transferListener: HlsTransferListener,
    private val feedCachingManager: FeedCachingManager,
) : HlsPlayerController {

    /**
     * Holds a window index that was asked for before the timeline had that many windows.
     * PlayerListener.onTimelineChanged retries it, and pauseUrl, stop and destroy drop it so
     * playback is not resumed later.
     */
    internal var pendingSeekIndex: Int? = null
    /**
     * Set by handlePlayerError and cleared by retryPrepare; startPlayback re-prepares the player
     * while it is still set.
     */
    private var errorFlag: Boolean = false

    internal var player: ExoPlayer? = null
    private var mediaSourceList: ConcatenatingMediaSource? = null
    internal var seiCache: SeiCache? = null

    private var sizeReported: Boolean = false
    internal var hlsListenerRef: WeakReference<HlsListener?>? = null
    private var playerCallbackRef: WeakReference<CreationLiveSession?>? = null
    internal var stateListenerRef: WeakReference<StateListener?>? = null
    private var surfaceRef: WeakReference<Surface?>? = null
    /**
     * Wall-clock start of the current load; HlsAnalyticsListener subtracts it from the current
     * time to get firstFrameTime.
     */
    internal var loadStartTime: Long = 0
    private var loadCount = 0
    private var progressJob: Job? = null
    private var seekJob: Job? = null
    private var bufferingJob: Job? = null
    private var readyFlag = false
    /**
     * Mirrors playWhenReady as set by PlayerListener, and is the loop condition of
     * startProgressUpdates, so clearing it ends the progress loop at its next check.
     */
    internal var buffering: Boolean = false
    /**
     * Main-thread scope for the progress loop. It is cancelled and replaced on each ready or
     * playWhenReady change, which ends the previous loop.
     */
    internal var scope: CoroutineScope? = null
    internal var currentUrl: String? = null
    /**
     * Time the player last entered buffering, or -1 when none is pending; handlePlayerReady
     * measures against it.
     */
    internal var lastBufferTime: Long = -1
    /**
     * Caller-supplied uid from startPlayback, or -1 when absent, passed back in the frame-rendered
     * and ended callbacks.
     */
    internal var selectedTrackIndex: Int = -1
    /**
     * A value of -1 means no retry has happened yet; retryPrepare increments it before each
     * prepare and stops once it passes 2.
     */
    private var retryAttempts: Int = -1
    internal var qualityName: String = "auto"
    /**
     * Volume kept while no player exists; ensurePlayer applies it to the new player.
     */
    private var volume: Float = config.defaultVolume()
    internal var firstFrameTime: Long = -1
    /**
     * Observed volume that isMuted reads; it stays null until ensurePlayer or setVolume first sets
     * it.
     */
    internal val volumeLevel: MutableStateFlow<Float?> by lazy { MutableStateFlow<Float?>(null) }

    internal val bufferingClock: BufferingClock by lazy { BufferingClock() }

    /**
     * Copies length bytes from bs, starting at sampleIndex, into a new buffer, decodes them as
     * UTF-8 and caches the text under the given playback position. When seiCache is null the text
     * is dropped.
     */
    private val seiRetrieval by lazy {
        SeiRetrievalCallback { dataType, length, bs, sampleIndex, playbackPosition ->
            val dst = ParsableByteArray(length)
            bs.copyInto(dst.data, 0, sampleIndex, sampleIndex + length)
            val seiString = String(dst.data, Charsets.UTF_8)
            seiCache?.addSeiDataItem(SeiDataItem(playbackPosition, seiString))
        }
    }

    /**
     * Receives each video frame's presentation time so that cached SEI text for that time can be
     * delivered.
     */
    private val formatChangeListener = VideoFrameMetadataListener { presentationTimeUs, releaseTimeNs, format, mediaFormat ->
        dispatchSeiForFrame(presentationTimeUs)
    }

    private val playerListener by lazy { PlayerListener(this) }
    private val analyticsListener by lazy { HlsAnalyticsListener(this) }

    /**
     * Asks the cache for an item for this frame time and passes its text to the listener with
     * false. ID3 text from PlayerListener.onMetadata is passed with true instead.
     */
    private fun dispatchSeiForFrame(frameTimeUs: Long) {
        val cache = seiCache ?: return
        val item = cache.pollSeiDataItem(frameTimeUs) ?: return
        hlsListenerRef?.get()?.onTextMetadata(item.text, false)
    }

    /**
     * Each call of the returned factory asks the provider for a fresh data source bound to the
     * shared transferListener, whose protocol and load figures the stats and debug output read.
     */
    private fun createDataSourceFactory(): DataSource.Factory {
        return DataSource.Factory { dataSourceProvider.createDataSource(transferListener) }
    }

    private fun buildMediaSource(
        url: String,
        tags: HlsPlaylistCustomTags,
        isLive: Boolean?
    ): MediaSource {
        return playerFactory.createMediaSource(
            url = url,
            hlsPlaylistCustomTags = tags,
            seiRetrieval = seiRetrieval,
            isCreationLive = isLive,
            dataSourceFactory = ::createDataSourceFactory
        )
    }

    /**
     * Builds the player only once; later calls return at once. The media source list is created
     * after the player because createMediaSourceList sets it on the player, and that step would be
     * skipped while player is null.
     */
    private fun ensurePlayer() {
        if (player != null) return

        // Binds the video size listener before the player exists; it forwards sizes to the HLS
        // listener.
        bindTrackSelectorListener(trackSelector)

        player = playerFactory.createPlayer()
        createMediaSourceList()
        player?.let { exoPlayer ->
            playerFactory.analyticsListener()?.let { factoryListener ->
                exoPlayer.addAnalyticsListener(factoryListener)
            }
            exoPlayer.addListener(playerListener)
            exoPlayer.addAnalyticsListener(analyticsListener)
            exoPlayer.p()
            exoPlayer.setVideoFrameMetadataListener(formatChangeListener)
            // Applies the volume that setVolume stored while no player existed.
            exoPlayer.volume = volume
        }
        volumeLevel.value = volume
    }

    private fun createMediaSourceList() {
        val list = ConcatenatingMediaSource()
        mediaSourceList = list
        player?.setMediaSource(list)
    }

    /**
     * Linear scan comparing url to each source's mediaId. It returns null when no list exists or
     * nothing matches. Example: sources [a, b, c] and url b give 1.
     */
    private fun findTrackIndex(url: String): Int? {
        mediaSourceList?.let {
            for (i in 0 until it.size) {
                if (url == it.getMediaSource(i).mediaItem.mediaId) {
                    return i
                }
            }
        }
        return null
    }

    /**
     * The error code name reaches the listener only when the factory enables error reporting; the
     * logging and the retry happen in every case.
     */
    internal fun handlePlayerError(error: PlaybackException) {
        if (playerFactory.isErrorReportingEnabled()) {
            hlsListenerRef?.get()?.onError(error.errorCodeName)
        }
        errorFlag = true

        logger?.logLiveStreamError(
            exceptionStr = error.stackTraceToString(),
            currentUrl = currentUrl,
            errorCode = error.errorCode
        )

        retryPrepare()
    }

    /**
     * Resets the retry budget, so errors after a successful start get a fresh set of retries.
     */
    internal fun handlePlayerReady() {
        retryAttempts = -1
        readyFlag = true
        // Example: buffering began at 5000 and ready arrives at 7500, so diff is 2500, which is
        // above 2000, and lastBufferTime returns to -1. A diff of 1500 leaves it set.
        if (lastBufferTime != -1L) {
            val diff = System.currentTimeMillis() - lastBufferTime
            if (diff > 2000) {
                lastBufferTime = -1
                if (player?.s0() == true) {
                    player?.p()
                }
            }
        }
        progressJob?.cancel()
        bufferingJob?.cancel()
        buffering = (buffering || player?.R() == true)
        // Cancelling the scope ends any running progress loop; a new scope and loop start only
        // when buffering is true.
        scope?.cancel()
        if (buffering) {
            scope = CoroutineScope(Dispatchers.Main)
            startProgressUpdates()
        }
    }

    private fun onUrlLoading(url: String) {
        logger?.logPlayUrl(url)
        seekToTrackForUrl(url)
    }

    /**
     * Creates a cache only for live loads when isMetadataEnabled is false. Otherwise seiCache
     * keeps its previous value, which stop sets to null.
     */
    private fun setupSeiCache(isLive: Boolean) {
        if (isLive && !config.isMetadataEnabled()) {
            seiCache = SeiCache(logger)
        }
    }

    // Publishes playback progress every 400 ms while playback is wanted.
    internal fun startProgressUpdates(): Job? {
        return scope?.launch {
            while (buffering) {
                player?.let { exoPlayer ->
                    val position = exoPlayer.currentPosition
                    val duration = exoPlayer.duration
                    // Skips the report while the duration is unknown or the position is negative,
                    // but still waits before checking again.
                    if (duration != C.TIME_UNSET && position >= 0) {
                        playerCallbackRef?.get()?.onProgress(
                            progress = calculateProgress(position, duration),
                            position = position,
                            duration = duration,
                            url = currentUrl
                        )
                        hlsListenerRef?.get()?.onProgress(position, duration)
                    }
                }
                delay(400L)
            }
        }
    }

    /**
     * Allows four prepares per reset: retryAttempts goes from -1 to 0, 1, 2 and 3, and the next
     * call sees 3 > 2 and returns. The listeners are added again before prepare, and the stored
     * surface is reattached after it.
     */
    private fun retryPrepare() {
        if (retryAttempts > 2) return
        retryAttempts++
        logger?.logRePrepare()
        player?.addListener(playerListener)
        player?.addAnalyticsListener(analyticsListener)
        errorFlag = false
        player?.prepare()
        surfaceRef?.get()?.let { player?.setVideoSurface(it) }
    }

    /**
     * Removes the source for url from the list if it is present; stop uses this to drop the URL
     * being stopped.
     */
    private fun selectTrackForUrl(url: String?) {
        if (url == null) return
        logger?.logRemoveFromPlayingList(url)
        findTrackIndex(url)?.let { idx ->
            mediaSourceList?.removeMediaSource(idx)
        }
    }

    /**
     * Cancelling the scope ends the progress loop, and the retry count returns to -1.
     */
    private fun resetPlaybackState() {
        scope?.cancel()
        scope = null
        progressJob?.cancel()
        progressJob = null
        bufferingJob?.cancel()
        bufferingJob = null
        readyFlag = false
        retryAttempts = -1
    }

    private fun seekToTrackForUrl(url: String?) {
        if (url == null) return
        findTrackIndex(url)?.let { idx ->
            seekToIndex(idx)
        }
    }

    /**
     * Skips null snapshots and snapshots with no data. Otherwise it combines the buffering
     * interval and byte count with the current bandwidth estimate, video format, protocol and
     * network details into one BufferingStats for the listener.
     */
    internal fun reportBufferingState(snapshot: BufferingSnapshot?) {
        if (snapshot == null || !snapshot.hasData) return
        val bandwidthMeter = bandwidthMeterProvider.bandwidthMeter()
        val speed = bandwidthMeter.bitrateEstimate
        val bufferResolution = player?.videoFormat?.let { "${it.width} x ${it.height}" }
        val url = currentUrl
        val bitrate = player?.videoFormat?.bitrate
        val protocol = transferListener.protocol()
        val networkType = networkConfig.networkType()
        val networkName = indexProvider?.networkName()
        hlsListenerRef?.get()?.onBufferingStats(
            BufferingStats(
                startTime = snapshot.startMs,
                endTime = snapshot.endMs,
                totalBytes = snapshot.bytes,
                resolution = bufferResolution,
                bandwidth = speed,
                protocol = protocol,
                currentUrl = url,
                isPlaying = player?.s0() == true,
                bitrate = bitrate,
                networkName = networkName,
                mask = networkType
            )
        )
    }

    private fun bindTrackSelectorListener(customTrackSelector: CustomTrackSelector) {
        customTrackSelector.setVideoSizeListener(object : VideoSizeListener {
            override fun onVideoSizeChanged(width: Int, height: Int) {
                hlsListenerRef?.get()?.onVideoSizeChanged(width, height)
            }
        })
    }

    private fun notifyVolume() {
        player?.volume?.let { hlsListenerRef?.get()?.onVolumeChanged(it) }
    }

    /**
     * Runs once until stop or clearSizeReported clears sizeReported; the same values go to the
     * logger and to the listener.
     */
    internal fun reportPlaybackStats() {
        if (sizeReported) return
        sizeReported = true
        val duration = player?.duration
        val videoResolution = player?.videoFormat?.let { "${it.width} x ${it.height}" }
        val bitrate = player?.videoFormat?.bitrate
        val fps = player?.videoFormat?.frameRate
        val protocol = transferListener.protocol()
        val bandwidth = bandwidthMeterProvider.bandwidthMeter().bitrateEstimate
        val networkType = networkConfig.networkType()
        val networkName = indexProvider?.networkName()

        logger?.logStreamDataResolved(
            duration = duration,
            videoResolution = videoResolution,
            bitrate = bitrate,
            protocol = protocol,
            bandwidth = bandwidth,
            networkName = networkName,
            networkType = networkType,
            fps = fps
        )

        hlsListenerRef?.get()?.onStreamDataResolved(
            videoDurationMillis = duration,
            videoResolution = videoResolution,
            bitrate = bitrate,
            protocol = protocol,
            bandwidth = bandwidth,
            networkName = networkName,
            networkType = networkType,
            fps = fps
        )
    }

    /**
     * With no player the window count is -1, so every non-negative index takes the pending path.
     * Example: with 2 windows, index 1 seeks and plays. Index 2 is stored and the player pauses,
     * and onTimelineChanged retries it once a third window exists.
     */
    fun seekToIndex(position: Int) {
        val count = player?.currentTimeline?.windowCount ?: -1
        if (position < count) {
            pendingSeekIndex = null
            player?.seekTo(position, C.TIME_UNSET)
            logger?.logPlaySuccess(position)
            player?.play()
        } else {
            pendingSeekIndex = position
            player?.pause()
            logger?.logPlayPending(position)
        }
    }

    // =================
    // HlsPlayerController Interface Implementation
    // =================

    override fun setMuted(isMuted: Boolean) {
        // Muting maps to volume 0, and unmuting always maps to 1, not to the earlier level.
        setVolume(if (isMuted) 0f else 1f)
    }

    override fun isMuted(): Boolean {
        // Reads the observed volume, so the result is false before any volume has been set.
        return volumeLevel.value == 0f
    }

    override fun isLiveEnabled(): Boolean {
        return config.isLiveEnabled()
    }

    /**
     * A URL counts as already playing only when it equals both currentUrl and the URI of the
     * player's current media item; then only the listener and load start are refreshed and
     * playback resumes. Otherwise the URL is appended if missing, startPlayback seeks to its
     * window, and the position seek follows, defaulting to 0.
     */
    override fun load(url: String?, playPosition: Long?, hlsListener: HlsListener?, isLive: Boolean?) {
        if (url == null) return
        val currentPlayingUrl = player?.currentMediaItem?.localConfiguration?.uri?.toString()
        // Clearing firstFrameTime lets the next rendered frame measure time to first frame again.
        firstFrameTime = -1
        retryAttempts = -1
        feedCachingManager.onLoad(url)
        val isAlreadyPlaying = ((url == currentUrl) && (url == currentPlayingUrl))
        if (isAlreadyPlaying) {
            hlsListenerRef = WeakReference<HlsListener?>(hlsListener)
            loadStartTime = System.currentTimeMillis()
            play()
        } else {
            addToPlaylist(url, HlsPlaylistCustomTags(), isLive)
            startPlayback(url, null, hlsListener, isLive == true)
            seekTo(playPosition ?: 0L)
        }
    }

    /**
     * Releases the surface and the player. Because player is null again, ensurePlayer builds a new
     * one on the next addToPlaylist.
     */
    override fun destroy() {
        scope?.cancel()
        scope = null
        errorFlag = false
        pendingSeekIndex = null
        mediaSourceList = null
        seekJob = null
        this.surfaceRef?.get()?.release()
        this.surfaceRef = null
        this.player?.release()
        this.player = null
    }

    override fun setPlayerCallback(playerCallback: CreationLiveSession?) {
        playerCallbackRef = WeakReference(playerCallback)
    }

    override fun getVolumeLevel(): MutableStateFlow<Float?> {
        return volumeLevel
    }

    override fun toggleMute(): Boolean {
        // Reads the player's volume directly. With no player the comparison is false, so the
        // result is 0f and true is returned.
        val newVolume: Float = if (player?.volume == 0f) 1f else 0f
        player?.volume = newVolume
        return newVolume == 0f
    }

    /**
     * The weak surface reference lets retryPrepare reattach the surface after a re-prepare.
     */
    override fun setSurface(surface: Surface?) {
        surfaceRef = WeakReference(surface)
        player?.setVideoSurface(surface)
    }

    fun seekTo(seekMs: Long) {
        player?.seekTo(seekMs)
    }

    fun play() {
        player?.play()
    }

    /**
     * Null or blank URLs return false with no state change. The buffering clock is reset and
     * marked and the transfer counters are cleared before the seek, so stats cover this load only.
     * The URL must already be in the list, or no seek happens.
     */
    override fun startPlayback(url: String?, uid: Int?, listener: HlsListener?, isLive: Boolean): Boolean {
        if (url.isNullOrBlank()) return false

        hlsListenerRef = WeakReference(listener)
        currentUrl = url
        selectedTrackIndex = uid ?: -1
        bufferingClock.reset()
        bufferingClock.mark()
        transferListener.reset()
        if (errorFlag) {
            retryPrepare()
        }
        onUrlLoading(url)
        loadCount = 0
        setupSeiCache(isLive)
        loadStartTime = System.currentTimeMillis()
        notifyVolume()
        return true
    }

    /**
     * Falls back to currentUrl when url is null; currentUrl itself stays set.
     */
    override fun stop(url: String?) {
        selectTrackForUrl(url ?: currentUrl)
        indexProvider?.reset()
        player?.pause()
        hlsListenerRef = null
        stateListenerRef = null
        playerCallbackRef = null
        pendingSeekIndex = null
        sizeReported = false
        firstFrameTime = -1
        resetPlaybackState()
        bufferingClock.reset()
        transferListener.reset()
        seiCache = null
    }

    override fun clearSizeReported() {
        sizeReported = false
    }

    /**
     * With a player, only the player volume changes, and volumeLevel follows through
     * PlayerListener.onVolumeChanged. Without one, the value is stored for ensurePlayer and
     * published at once.
     */
    override fun setVolume(mVolume: Float) {
        player?.let {
            it.volume = mVolume
        } ?: run {
            this.volume = mVolume
            this.volumeLevel.value = mVolume
        }
    }

    /**
     * Returns the new source's index, which is the list size before appending. A null or already
     * listed URL returns -1. Example: with three sources present the result is 3.
     */
    override fun addToPlaylist(
        url: String?,
        hlsPlaylistCustomTags: HlsPlaylistCustomTags,
        isLive: Boolean?,
    ): Int {
        if (url == null) return -1
        ensurePlayer()
        val existingIndex = findTrackIndex(url)
        if (existingIndex != null) return -1
        logger?.logAddToPlayingList(url)
        val newIndex = mediaSourceList?.size
        mediaSourceList?.addMediaSource(
            buildMediaSource(url, hlsPlaylistCustomTags, isLive)
        )
        return newIndex ?: -1
    }

    /**
     * Returns null unless live is enabled and a player exists. The type line says HLS when
     * isHlsUrl accepts currentUrl and MP4 otherwise.
     */
    override fun getDebugInfo(): String? {
        return if (isLiveEnabled()) {
            player?.let {
                val resolution = if (it.videoFormat != null) "${it.videoFormat?.width} x ${it.videoFormat?.height}" else null
                val state = when (it.playbackState) {
                    Player.STATE_BUFFERING -> "buffering"
                    Player.STATE_ENDED -> "ended"
                    Player.STATE_IDLE -> "idle"
                    Player.STATE_READY -> "ready"
                    else -> "unknown"
                }
                val isPlaying = it.R()
                val quality = indexProvider?.startResolution()
                val position = formatPosition(it.currentPosition)
                val bitrate = it.videoFormat?.bitrate
                val bandwidthMeter = bandwidthMeterProvider.bandwidthMeter().bitrateEstimate
                val protocol = transferListener.protocol()
                val mask = networkConfig.networkType()
                val net = indexProvider?.networkName() ?: "Unknown"
                val totalTimeToFirstFrame = firstFrameTime
                val currentLoad = transferListener.currentLoad()
                val lastLoaded = transferListener.lastLoaded()
                val dataSourceString = if (isHlsUrl(currentUrl)) "HLS" else "MP4"
                val cachedBytes = currentUrl?.let { feedCachingManager.cachedBytes(url = it) }

                "IsPlaying         : $isPlaying\n" +
                        "PlayState       : $state\n" +
                        "Resolution      : $resolution\n" +
                        "StartResolution : $quality\n" +
                        "Position        : $position\n" +
                        "Bitrate         : $bitrate\n" +
                        "Bandwidth  : $bandwidthMeter\n" +
                        "Protocol        : $protocol\n" +
                        "Mask            : $mask\n" +
                        "Network         : $net\n" +
                        "FirstFrame      : $totalTimeToFirstFrame ms\n" +
                        "currentLoad: $currentLoad\n" +
                        "LastLoaded: $lastLoaded\n" +
                        "type: $dataSourceString\n" +
                        "CachedBytes: $cachedBytes"
            } ?: run { null }
        } else {
            null
        }
    }

    /**
     * Pauses only for the current URL, or for any URL when forced. The pending seek is dropped so
     * a later timeline change cannot start playback again.
     */
    override fun pauseUrl(url: String?, isForced: Boolean) {
        if ((url != null && url == currentUrl) || isForced) {
            pendingSeekIndex = null
            player?.pause()
        }
    }

    override fun getPlayerInstance(): Any? {
        return player
    }
}
