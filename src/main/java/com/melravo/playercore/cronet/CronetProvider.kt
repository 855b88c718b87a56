/*
 * Builds and holds one CronetEngine per provider instance. The engine is created lazily on first
 * use and configured with a storage directory, QUIC hints, QUIC options and network quality
 * estimation. getEngineIfEnabled is the only public entry point: it checks the config provider on
 * every call and either returns null or triggers the lazy build. The user agent given to the
 * engine is media3's user agent, URL-encoded as UTF-8.
 */
package com.melravo.playercore.cronet

import android.content.Context
import androidx.media3.common.util.Util
import com.melravo.playercore.utils.StorageUtils
import org.chromium.net.CronetEngine
import org.chromium.net.QuicOptions
import app.player2.VideoPlayerConfigProvider
import java.net.URLEncoder

class CronetProvider(
    private val context: Context,
    private val videoPlayerConfigProvider: VideoPlayerConfigProvider
) {
    // No logger is attached
    private val loggerLazy = lazy<NoOpQuicHintListener?> { null }
    /**
     * Built once under lazy's default synchronized mode, so concurrent first callers share one
     * engine, and later config changes never rebuild it.
     */
    private val engineLazy = lazy {
        val builder = buildEngine(this.context, getEncodedUserAgent(this.context))
        getLogger()?.onEngineCreated(builder)
        builder
    }

    private fun buildEngine(context: Context, userAgent: String): CronetEngine {
        return CronetEngineFactory.create(
            context,
            userAgent,
            false
        ) { builder ->
            try {
                // If resolving the directory throws, or returns null, the engine is built without
                // a storage path.
                val cacheDir = StorageUtils.getDir(context, "cronet_storage")
                if (cacheDir != null) {
                    builder.setStoragePath(cacheDir.absolutePath)
                }
            } catch (_: Exception) {
            }
            // Each supported MIME type string is registered as a QUIC hint host with 443 for both
            // the port and the alternate port; a null list adds no hints.
            videoPlayerConfigProvider.supportedMimeTypes?.forEach { videoType ->
                getLogger()?.addQuicHost(videoType)
                builder.addQuicHint(videoType, 443, 443)
            }
            val options = QuicOptions.builder()
                .enableTlsZeroRtt(true)
                .setInMemoryServerConfigsCacheSize(64 * 1024)
            builder.setQuicOptions(options)
            builder.enableNetworkQualityEstimator(true)
        }
    }

    private fun getLogger(): QuicHintListener? = loggerLazy.value

    private fun getEncodedUserAgent(context: Context): String {
        val videoFormatId = Util.getUserAgent(context, context.packageName)
        // For example, "a/1.0 (x)" becomes "a%2F1.0+%28x%29".
        return URLEncoder.encode(videoFormatId, Charsets.UTF_8.name())
            ?: fallbackUserAgent
    }

    private fun getEngine(): CronetEngine = engineLazy.value

    companion object {
        private const val fallbackUserAgent =
            "Unknown"
    }

    fun getEngineIfEnabled(): CronetEngine? {
        // The flag is read on every call, so the same provider returns null while adaptive bitrate
        // is enabled and the cached engine otherwise.
        if (videoPlayerConfigProvider.isAdaptiveBitrateEnabled) {
            return null
        }
        return getEngine()
    }
}
