/*
 * Wraps the base video track selection with a one-time height cap and a size report. Each
 * selectVideoTrack call logs the mapped tracks. For an HLS or DASH URL taken from preload, or else
 * from prepare, it asks bandwidthTrackSelector for a maximum height and stores that height in the
 * selector parameters. It then reports the first video format's size to the listener and defers to
 * the superclass selection.
 */
package com.melravo.playercore.adaptive

import android.content.Context
import android.util.Pair
import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.exoplayer.trackselection.ExoTrackSelection
import androidx.media3.exoplayer.trackselection.MappingTrackSelector
import download.FormatSelector
import events.PlayerEventListener
import app.player2.BaseVideoPlayer
import app.player2.VideoPlayerConfigProvider
import app.player2.VideoPlayerLogger
import app.player2.isHlsOrDash

class AdaptiveTrackSelector(
    context: Context,
    private val logger: VideoPlayerLogger?,
    videoPlayerConfigProvider: VideoPlayerConfigProvider,
    private val bandwidthTrackSelector: FormatSelector
) : BaseVideoPlayer(context, videoPlayerConfigProvider) {

    /**
     * Set by preload and never cleared, so once present it takes precedence over fallbackUrl from
     * prepare.
     */
    private var primaryUrl: String? = null
    private var fallbackUrl: String? = null

    /**
     * Cleared only by preload; prepare leaves it unchanged, so a cap already applied is not
     * recomputed for a newly prepared URL.
     */
    private var bandwidthSelected = false

    /**
     * Collects the video tracks of every renderer, in renderer, group, then track order; non-video
     * groups are skipped, and the list is empty when there is no video.
     */
    private fun getVideoFormats(mappedTrackInfo: MappingTrackSelector.MappedTrackInfo): List<Format> {
        val formats = mutableListOf<Format>()
        val rendererCount = mappedTrackInfo.rendererCount

        for (i in 0 until rendererCount) {
            val trackGroups = mappedTrackInfo.getTrackGroups(i)

            for (j in 0 until trackGroups.length) {
                val trackGroup = trackGroups.get(j)

                if (trackGroup.type == C.TRACK_TYPE_VIDEO) {
                    for (k in 0 until trackGroup.length) {
                        val format = trackGroup.getFormat(k)
                        formats.add(format)
                    }
                }
            }
        }

        return formats
    }

    private fun applyBandwidthSelection(mappedTrackInfo: MappingTrackSelector.MappedTrackInfo) {
        val url = primaryUrl ?: fallbackUrl

        // Applied only once per preloaded URL
        if (url != null && url.isHlsOrDash() && !bandwidthSelected) {
            bandwidthSelected = true

            val maxHeight = bandwidthTrackSelector.selectHeight(url, getVideoFormats(mappedTrackInfo))

            // Width stays unbounded, and a null height from selectHeight removes the cap; for
            // example, a result of 720 constrains selection to formats at most 720 pixels tall.
            val parameters = parameters.buildUpon().setMaxVideoSize(Int.MAX_VALUE, maxHeight ?: Int.MAX_VALUE).build()
            setParameters(parameters)
        }
    }

    private fun reportVideoSize(mappedTrackInfo: MappingTrackSelector.MappedTrackInfo) {
        val videoFormats = getVideoFormats(mappedTrackInfo)

        // A single video format triggers no report; with formats 1920x1080 and 1280x720 listed in
        // that order, the listener receives 1920 and 1080.
        if (videoFormats.size > 1) {
            val videoFormat = videoFormats[0]
            listener?.onVideoSizeChanged(videoFormat.width, videoFormat.height)
        }
    }

    override fun selectVideoTrack(
        mappedTrackInfo: MappingTrackSelector.MappedTrackInfo,
        rendererFormatSupports: Array<out Array<IntArray>>,
        mixedMimeTypeSupports: IntArray,
        params: DefaultTrackSelector.Parameters,
        selectedAudioLanguage: String?
    ): Pair<ExoTrackSelection.Definition, Int>? {
        logger?.logVideoTrackSelection(
            groups = mappedTrackInfo.toString(),
            formatSupport = rendererFormatSupports.toString(),
            mixedMimeTypeAdaptationSupports = mixedMimeTypeSupports,
            params = params.toString()
        )

        // The cap is stored before super runs, yet super still receives the params passed into
        // this call.
        applyBandwidthSelection(mappedTrackInfo)
        reportVideoSize(mappedTrackInfo)
        return super.selectVideoTrack(mappedTrackInfo, rendererFormatSupports, mixedMimeTypeSupports, params, selectedAudioLanguage)
    }

    var listener: PlayerEventListener? = null
        private set

    override fun setPlayerEventListener(listener: PlayerEventListener?) {
        this.listener = listener
    }

    override fun prepare(mediaUrl: String) {
        fallbackUrl = mediaUrl
    }

    override fun preload(mediaUrl: String) {
        primaryUrl = mediaUrl
        bandwidthSelected = false
    }
}
