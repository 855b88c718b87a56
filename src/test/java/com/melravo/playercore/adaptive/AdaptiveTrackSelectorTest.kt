package com.melravo.playercore.adaptive

import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.MimeTypes
import androidx.media3.common.Timeline
import androidx.media3.common.TrackGroup
import androidx.media3.exoplayer.RendererCapabilities
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.TrackGroupArray
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter
import app.player2.AdaptiveControlParams
import app.player2.VideoPlayerConfigProvider
import com.melravo.playercore.utils.StreamQuality
import events.PlayerEventListener
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AdaptiveTrackSelectorTest {

    private val config = object : VideoPlayerConfigProvider {
        override val videoCacheSizeBytes = 0L
        override val isVideoCacheEnabled = false
        override val drmConfiguration: StreamQuality? = null
        override val isAdaptiveBitrateEnabled = true
        override val adaptiveControlParams = AdaptiveControlParams()
        override val maxBitrateKbps: Int? = null
        override val isTunnelingEnabled = false
        override val isAutoplayEnabled = false
        override val playbackBufferTimeoutMs = 0
        override val maxCacheRequests = 0
        override val isMuted = true
        override val volume = 0f
        override val maxRetryCount = 0
        override val isLiveStream = false
        override val bitrateOptions: List<Long>? = null
        override val supportedMimeTypes: List<String>? = null
    }

    private val videoRenderer = object : RendererCapabilities {
        override fun getName() = "video"
        override fun getTrackType() = C.TRACK_TYPE_VIDEO
        override fun supportsFormat(format: Format) = RendererCapabilities.create(C.FORMAT_HANDLED)
        override fun supportsMixedMimeTypeAdaptation() = RendererCapabilities.ADAPTIVE_NOT_SUPPORTED
    }

    private fun video(height: Int) = Format.Builder()
        .setSampleMimeType(MimeTypes.VIDEO_H264).setWidth(height * 9 / 16).setHeight(height).setAverageBitrate(height * 2000).build()

    @Test
    fun capsVideoHeightOncePerPreloadedStreamAndReportsTheFirstSize() {
        val seen = mutableListOf<List<Format>?>()
        val selector = AdaptiveTrackSelector(RuntimeEnvironment.getApplication(), null, config) { _, formats ->
            seen += formats
            720
        }
        val sizes = mutableListOf<Pair<Int, Int>>()
        selector.setPlayerEventListener(object : PlayerEventListener {
            override fun onVideoSizeChanged(width: Int, height: Int) { sizes += width to height }
        })
        selector.init({}, DefaultBandwidthMeter.getSingletonInstance(RuntimeEnvironment.getApplication()))
        val groups = TrackGroupArray(TrackGroup(video(1080), video(720), video(480)))
        val period = MediaSource.MediaPeriodId(Any())

        selector.preload("https://cdn.example/v/master.m3u8")
        selector.selectTracks(arrayOf(videoRenderer), groups, period, Timeline.EMPTY)
        selector.selectTracks(arrayOf(videoRenderer), groups, period, Timeline.EMPTY)

        assertEquals(1, seen.size)
        assertEquals(listOf(1080, 720, 480), seen[0]!!.map { it.height })
        assertEquals(720, selector.parameters.maxVideoHeight)
        assertEquals(607 to 1080, sizes.first())
    }
}
