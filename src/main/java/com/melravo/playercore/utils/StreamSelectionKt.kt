/*
 * Turns an HLS or DASH manifest and a StreamQuality into StreamKeyData: the stream keys to
 * download, plus a StreamRequest recording the chosen format's size and bitrate with the cache
 * request's maxSize. HLS picks one variant by bitrate, and DASH picks one representation per
 * adaptation set.
 */
package com.melravo.playercore.utils

import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.StreamKey
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.dash.manifest.DashManifest
import androidx.media3.exoplayer.hls.HlsManifest
import com.melravo.playercore.api.caching.CacheRequest

@UnstableApi
fun HlsManifest.selectHlsVariant(quality: StreamQuality, cacheRequest: CacheRequest): StreamKeyData? {
    val variants = this.multivariantPlaylist.variants
    if (variants.isEmpty()) return null

    val variant = when (quality) {
        StreamQuality.Low -> variants.minByOrNull { it.format.bitrate }
        StreamQuality.Medium -> variants.sortedBy { it.format.bitrate }.getOrNull(variants.size / 2)
        StreamQuality.High -> variants.maxByOrNull { it.format.bitrate }
    }

    // The variant's position in the playlist becomes the stream index.
    val keys = variant?.let { listOf(StreamKey(0, 0, variants.indexOf(it))) }
    if (keys.isNullOrEmpty()) return null

    return StreamKeyData(
        keys,
        StreamRequest(
            quality = quality,
            width = variant!!.format.width,
            height = variant.format.height,
            bitrate = variant.format.bitrate,
            maxSize = cacheRequest.maxSize
        )
    )
}


@UnstableApi
fun DashManifest.selectDashStreamKeys(
    quality: StreamQuality,
    cacheRequest: CacheRequest
): StreamKeyData? {
    if (periodCount < 1) return null

    val keys = mutableListOf<StreamKey>()
    var bitrateFormat: Format? = null

    // Only the first period is considered. Each adaptation set's index is its group index, and the
    // index of the picked representation is its stream index.
    getPeriod(0).adaptationSets.forEachIndexed { groupIndex, adaptationSet ->
        val formats = adaptationSet.representations.map { it.format }
        val pick = formats.pickFormatByQuality(quality)
        if (pick != null) {
            keys.add(StreamKey(0, groupIndex, pick.first))

            // Audio and text picks still add keys, but only a video set supplies the recorded
            // format. With several video sets the last one wins, and without one the result is
            // null.
            if (adaptationSet.type == C.TRACK_TYPE_VIDEO) {
                bitrateFormat = pick.second
            }
        }
    }

    return bitrateFormat
        ?.takeIf { keys.isNotEmpty() }
        ?.let {
            StreamKeyData(
                keys,
                StreamRequest(
                    quality = quality,
                    width = it.width,
                    height = it.height,
                    bitrate = it.bitrate,
                    maxSize = cacheRequest.maxSize
                )
            )
        }
}
