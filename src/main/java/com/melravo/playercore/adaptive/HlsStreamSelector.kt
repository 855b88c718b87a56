/*
 * Chooses the starting HLS variant by asking bandwidthTrackSelector for a height, and records the
 * first resolution reported since the last reset. For HLS or DASH URLs, applyResolution also lifts
 * the track selector's video bitrate cap.
 */
package com.melravo.playercore.adaptive

import android.net.Uri
import androidx.media3.exoplayer.hls.playlist.HlsMultivariantPlaylist
import app.player2.BaseVideoPlayer
import app.player2.VideoPlayerLogger
import app.player2.isHlsOrDash
import download.FormatSelector
import app.extensions.getOrNullAt

class HlsStreamSelector(
    private val debugLogger: VideoPlayerLogger?,
    private val customTrackSelector: BaseVideoPlayer,
    private val bandwidthTrackSelector: FormatSelector,
) : StreamSelector {
    private var selectedUrl: String? = null

    override fun applyResolution(url: String?, resolution: String?) {
        // Keeps the first resolution after reset(); later calls cannot overwrite it until reset()
        // clears it.
        selectedUrl = selectedUrl ?: resolution
        if (url.isHlsOrDash()) {
            customTrackSelector.setParameters(
                customTrackSelector.parameters.buildUpon()
                    .setMaxVideoBitrate(Integer.MAX_VALUE)
                    .build(),
            )
        }
    }

    /**
     * Expects a non-empty list, since the fallback reads list[0]. Example: a height of 720 picks
     * the first variant whose format height is 720. A null height, or no match, falls back to the
     * first variant. The logged URL is always the first variant's, whichever one is returned.
     */
    override fun selectUri(list: List<HlsMultivariantPlaylist.Variant>): Uri {
        val formats = list.map { it.format }
        val initialSelectedTrack = list.getOrNullAt(0)?.url.toString()
        val height = bandwidthTrackSelector.selectHeight(initialSelectedTrack, formats)
        val selectedVariant = list.firstOrNull { height != null && it.format.height == height }
        val selectedUri = (selectedVariant?.url ?: list[0].url)!!
        debugLogger?.logInitialSelectedTrack(url = initialSelectedTrack)
        return selectedUri
    }

    override fun getSelectedUrl() = selectedUrl

    override fun reset() {
        selectedUrl = null
    }
}
