/*
 * Picks a bitrate for a stream from its available formats. The order of preference is a bitrate
 * stored in StreamCache for the URL, then the configured quality, and then either a bandwidth
 * estimate or the network type.
 */
package download

import androidx.media3.common.Format
import app.player.download.StreamCache
import com.melravo.playercore.adaptive.BandwidthMeterProvider
import com.melravo.playercore.cronet.CronetProvider
import com.melravo.playercore.utils.ConnectionTypeResolver
import com.melravo.playercore.utils.StreamQuality
import com.melravo.playercore.utils.maxFormat
import com.melravo.playercore.utils.medianFormat
import com.melravo.playercore.utils.minFormat
import app.player2.VideoPlayerConfigProvider
import app.player2.VideoPlayerLogger

class DefaultFormatSelector(
    private val videoPlayerConfigProvider: VideoPlayerConfigProvider,
    private val cronetProvider: CronetProvider?,
    private val bandwidthMeterProvider: BandwidthMeterProvider,
    private val debugLogger: VideoPlayerLogger?,
    private val downloadDataHolder: StreamCache,
    private val cronetNetworkUtils: ConnectionTypeResolver,
) : FormatSelector {
    /**
     * A null quality or a null list yields null, so the caller moves on to the next rule.
     */
    private fun selectByQuality(
        currentFormat: List<Format>?,
        quality: StreamQuality?,
    ): Format? =
        when (quality) {
            StreamQuality.High -> {
                currentFormat?.maxFormat()
            }

            StreamQuality.Low -> {
                currentFormat?.minFormat()
            }

            StreamQuality.Medium -> {
                currentFormat?.medianFormat()
            }

            else -> null
        }

    override fun selectHeight(
        url: String?,
        currentFormat: List<Format>?,
    ): Int? {
        // Prefer stream request level over lower order stuff
        val streamRequest =
            downloadDataHolder
                .getDownloadStatus(url)
                ?.streamRequest
        // A missing or non-positive stored bitrate falls through to format-based selection.
        val streamBitrate = streamRequest?.bitrate ?: -1
        if (streamBitrate > 0) {
            return streamRequest?.bitrate
        }
        val selectedFormat = selectByQuality(currentFormat, videoPlayerConfigProvider.drmConfiguration)
        return (
            selectedFormat ?: if (cronetProvider?.getEngineIfEnabled() == null) {
                // Without an enabled Cronet engine, the highest bitrate not above the estimate
                // wins. For example, formats of 500k, 1.2M and 3M with an estimate of 2M give
                // 1.2M. If every format is above the estimate, the result is null.
                val bitrate = bandwidthMeterProvider.getBandwidthMeter().bitrateEstimate
                currentFormat
                    ?.filter { format -> format.bitrate <= bitrate }
                    ?.maxByOrNull { format -> format.bitrate }
            } else {
                selectByQuality(currentFormat, cronetNetworkUtils.getNetworkType())
            }
        ).apply {
            // Logs even when nothing was selected, which prints "null x null", and then returns
            // that format's bitrate or null.
            debugLogger?.logTrackIndexSelection("${this?.width} x ${this?.height}")
        }?.bitrate
    }
}
