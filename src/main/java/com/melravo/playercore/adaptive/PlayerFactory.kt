/*
 * Builds ExoPlayer instances and the media sources they play. createPlayer combines the builder
 * defaults with the injected bandwidth meter, track selector and priority task manager, plus a
 * load control derived from config. createMediaSource2 picks HLS, DASH or progressive loading by
 * URL, reads through the shared cache, and adds CMCD data and a retry policy. createPlayer sets no
 * media source itself, so player and source are joined elsewhere.
 */
package com.melravo.playercore.adaptive

import android.content.Context
import androidx.media3.common.AudioAttributes
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.PriorityTaskManager
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.FileDataSource
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.RenderersFactory
import androidx.media3.exoplayer.dash.DashMediaSource
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.exoplayer.upstream.CmcdConfiguration
import androidx.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy
import hlstags.HlsCustomTagsParserFactory
import androidx.media3.common.C
import androidx.media3.datasource.cache.SimpleCache
import app.media2.VideoSpec
import playback.HlsPlaylistCustomTags
import app.player2.BaseVideoPlayer
import app.player2.VideoPlayerConfigProvider
import app.player2.VideoPlayerLogger
import app.player2.isDash
import app.player2.isHls

class PlayerFactory(
    private val context: Context,
    private val adaptiveTrackIndexProvider: StreamSelector?,
    private val customTrackSelector: BaseVideoPlayer,
    private val bandwidthMeterProvider: BandwidthMeterProvider,
    private val debugLogger: VideoPlayerLogger?,
    private val videoPlayerConfigProvider: VideoPlayerConfigProvider,
    private val simpleCache: SimpleCache,
    private val priorityTaskManager: PriorityTaskManager?
) {
    /**
     * Decoder fallback is turned on only when the config reports muted. The audio attributes here
     * disable focus handling, but createPlayer sets them again with focus handling on, and that
     * later builder call is the one that takes effect.
     */
    private fun createExoPlayerBuilder(
        rendersFactory: RenderersFactory = DefaultRenderersFactory(context)
            .setEnableDecoderFallback(videoPlayerConfigProvider.isMuted)
    ): ExoPlayer.Builder {
        val trackingParameters = AudioAttributes.Builder()
            .setUsage(C.USAGE_MEDIA)
            .setContentType(C.AUDIO_CONTENT_TYPE_MOVIE)
            .build()

        return ExoPlayer.Builder(context, rendersFactory)
            .setAudioAttributes(trackingParameters, false)
            .setDeviceVolumeControlEnabled(true)
    }

    /**
     * Reads come from simpleCache through file access, and misses go to the given upstream. With a
     * null sink this source writes nothing to the cache, and after a cache error, reads bypass the
     * cache.
     */
    private fun createCacheDataSourceFactory(upStreamSource: DataSource.Factory): CacheDataSource.Factory {
        return CacheDataSource.Factory()
            .setCache(simpleCache)
            .setUpstreamDataSourceFactory(upStreamSource)
            .setCacheReadDataSourceFactory(FileDataSource.Factory())
            .setCacheWriteDataSinkFactory(null)
            .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)
    }

    private fun applyVideoSpec(
        mediaSourceFactory: MediaSource.Factory,
        videoSpec: VideoSpec
    ): MediaSource.Factory {
        // CMCD data is attached only when video caching is enabled; otherwise the factory is
        // returned unchanged.
        if (videoPlayerConfigProvider.isVideoCacheEnabled) {
            mediaSourceFactory.setCmcdConfigurationFactory { mediaItem ->
                createSpecInfo(videoSpec, mediaItem)
            }
        }

        return mediaSourceFactory
    }

    /**
     * Session and content IDs come from the VideoSpec; mediaItem is not read, so every item from
     * one factory shares the same identifiers.
     */
    private fun createSpecInfo(
        videoSpec: VideoSpec,
        mediaItem: MediaItem
    ): CmcdConfiguration {
        return CmcdConfiguration(
            videoSpec.cmcdSessionId,
            videoSpec.mediaId,
            NoOpCallback()
        )
    }

    fun createMediaSource2(
        videoSpec: VideoSpec,
        hlsPlaylistCustomTags: HlsPlaylistCustomTags,
        getUpstreamSourceFactory: () -> DataSource.Factory
    ): MediaSource {
        val mediaItem = MediaItem.Builder()
            .setUri(videoSpec.mediaUrl)
            .setMediaId(videoSpec.mediaId)
            .build()

        // Each branch builds its own cache-backed factory and calls getUpstreamSourceFactory
        // exactly once.
        val mediaSourceFactory = when {
            videoSpec.mediaUrl.isHls() -> {
                val cacheDataSourceFactory = createCacheDataSourceFactory(getUpstreamSourceFactory())

                // The tracker factory attaches the StreamSelector, the parser factory receives
                // hlsPlaylistCustomTags, and chunkless preparation lets the source prepare from
                // the playlist without first loading media chunks.
                val hlsMediaSourceFactory = HlsMediaSource.Factory(cacheDataSourceFactory)
                    .setPlaylistTrackerFactory(HlsPlaylistTrackerFactory(adaptiveTrackIndexProvider))
                    .setPlaylistParserFactory(HlsCustomTagsParserFactory(hlsPlaylistCustomTags))
                    .setAllowChunklessPreparation(true)

                hlsMediaSourceFactory
            }

            videoSpec.mediaUrl.isDash() -> {
                val cacheDataSourceFactory = createCacheDataSourceFactory(getUpstreamSourceFactory())

                val dashMediaSourceFactory = DashMediaSource.Factory(cacheDataSourceFactory)
                dashMediaSourceFactory
            }

            else -> {
                val cacheDataSourceFactory = createCacheDataSourceFactory(getUpstreamSourceFactory())

                val progressiveMediaSourceFactory = ProgressiveMediaSource.Factory(cacheDataSourceFactory)
                progressiveMediaSourceFactory
            }
        }

        // The policy retries a failing loadable at least three times before the error is reported.
        return applyVideoSpec(mediaSourceFactory, videoSpec)
            .setLoadErrorHandlingPolicy(DefaultLoadErrorHandlingPolicy(/* minimumLoadableRetryCount = */ 3))
            .createMediaSource(mediaItem)
    }

    /**
     * Maps the config's four buffer durations straight into DefaultLoadControl, which rejects
     * inconsistent values such as a minimum above the maximum.
     */
    private fun createLoadControl(): DefaultLoadControl {
        val params = videoPlayerConfigProvider.adaptiveControlParams
        return DefaultLoadControl.Builder()
            .setBufferDurationsMs(
                /* minBufferMs = */ params.getMinBufferMs(),
                /* maxBufferMs = */ params.getMaxBufferMs(),
                /* bufferForPlaybackMs = */ params.getBufferForPlaybackMs(),
                /* bufferForPlaybackAfterRebufferMs = */ params.getBufferForRebufferMs()
            )
            .build()
    }

    fun createPlayer(): ExoPlayer {
        // Overrides the attributes set in createExoPlayerBuilder, this time with audio focus
        // handling enabled.
        val trackingParameters = AudioAttributes.Builder()
            .setUsage(C.USAGE_MEDIA)
            .setContentType(C.AUDIO_CONTENT_TYPE_MOVIE)
            .build()

        return createExoPlayerBuilder()
            .setBandwidthMeter(bandwidthMeterProvider.getBandwidthMeter())
            .setTrackSelector(customTrackSelector)
            .setLoadControl(createLoadControl())
            .setAudioAttributes(trackingParameters, true)
            .setPriorityTaskManager(priorityTaskManager)
            .build().apply {
                // prepare runs before any media item is set, and REPEAT_MODE_ONE makes the current
                // item loop when it ends.
                prepare()
                repeatMode = Player.REPEAT_MODE_ONE
            }
    }

    // Uses the default request configuration.
    class NoOpCallback : CmcdConfiguration.RequestConfig
}
