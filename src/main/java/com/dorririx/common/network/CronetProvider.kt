/*
 * Builds at most one Cronet engine per provider, on first demand, and hands it out through two
 * accessors that each recheck a different NetworkConfigProvider switch on every call. The build
 * adds a disk HTTP cache, QUIC hints for every configured CDN host and zero-RTT settings read once
 * at build time, so later config changes do not reach an engine already built.
 */
package com.dorririx.common.network

import android.content.Context
import com.dorririx.common.utils.FileUtils
import com.dorririx.dorririx_hls_live_api.util.NetworkConfigProvider
import java.net.URLEncoder
import k8.x0_2
import org.chromium.net.CronetEngine
import org.chromium.net.QuicOptions

/**
 * Lazily builds a CronetEngine configured from the [NetworkConfigProvider].
 *
 * getEngineIfAllowed() and getEngineIfPermitted() return the engine only when the
 * corresponding network config switch does not turn it off.
 */
class CronetProvider(
    context: Context,
    private val networkConfigProvider: NetworkConfigProvider
) {
    private val port: Int = 443
    /**
     * 5 MiB, that is 5 * 1024 * 1024 = 5,242,880 bytes, passed as the disk cache limit.
     */
    private val httpCacheMaxSize: Long = 5L * 1024L * 1024L

    private fun buildEncodedUserAgent(context: Context): String {
        val versionName = x0_2.q0(context, context.packageName)
        return URLEncoder.encode(versionName, Charsets.UTF_8.name()) ?: "Unknown"
    }

    private val cronetLogger: StickerConfig? by lazy<StickerConfig?> { null }

    private val cronetEngine: CronetEngine? by lazy {
        CronetEngineFactory.create(
            context = context,
            userAgent = buildEncodedUserAgent(context),
            isClientBrotliEnabled = false,
            clientLogger = cronetLogger
        ) { builder ->
            try {
                // A null directory skips the cache, and any exception while setting it up is
                // swallowed so the engine still builds, only without a disk cache.
                val cacheDirectory = FileUtils.cacheDirectory(0)
                if (cacheDirectory != null) {
                    builder.setStoragePath(cacheDirectory.absolutePath)
                    builder.enableHttpCache(
                        CronetEngine.Builder.HTTP_CACHE_DISK,
                        httpCacheMaxSize
                    )
                }
            } catch (e: Exception) {
                // The engine is built without an HTTP cache if the directory can't be used.
            }
            val cdnHosts = networkConfigProvider.cdnHosts
            cdnHosts?.forEach { host ->
                cronetLogger?.onQuicHint(host)
                // Port 443 serves as both the hint's port and its alternate port, so each host is
                // hinted as reachable over QUIC on 443.
                builder.addQuicHint(host, port, port)
            }
            builder.setQuicOptions(
                QuicOptions.builder()
                    .enableTlsZeroRtt(networkConfigProvider.isZeroRttEnabled)
                    .setInMemoryServerConfigsCacheSize(64 * 1024)
            )
            builder.enableNetworkQualityEstimator(true)
            cronetLogger?.onZeroRttConfigured(networkConfigProvider.isZeroRttEnabled)
        }.also { engine ->
            cronetLogger?.onEngineCreated(engine)
        }
    }

    /**
     * Reading this forces the lazy engine build even when the config switches would hide the
     * engine; a null engine or any unlisted type falls to the else branch and yields null.
     */
    val effectiveConnectionLabel: String?
        get() = when (cronetEngine?.getEffectiveConnectionType()) {
            -1, CronetEngine.EFFECTIVE_CONNECTION_TYPE_UNKNOWN -> "Unknown"
            CronetEngine.EFFECTIVE_CONNECTION_TYPE_OFFLINE -> "Offline"
            CronetEngine.EFFECTIVE_CONNECTION_TYPE_SLOW_2G -> "Slow 2G"
            CronetEngine.EFFECTIVE_CONNECTION_TYPE_2G -> "2G"
            CronetEngine.EFFECTIVE_CONNECTION_TYPE_3G -> "3G"
            CronetEngine.EFFECTIVE_CONNECTION_TYPE_4G -> "4G"
            else -> null
        }

    /**
     * The engine is still built only once; the switch is rechecked on each call, so flipping it
     * hides or exposes the same cached instance.
     */
    fun getEngineIfAllowed(): CronetEngine? {
        if (networkConfigProvider.isCronetOff) return null
        return cronetEngine
    }

    fun getEngineIfPermitted(): CronetEngine? {
        return if (networkConfigProvider.isNetworkGated) null else cronetEngine
    }

    /**
     * Referencing cronetEngine here builds the engine if it has not been built yet, whatever
     * isCronetOff or isNetworkGated say.
     */
    fun onEnginePaused() {
        cronetLogger?.onEnginePaused(cronetEngine)
    }

    fun onEngineResumed() {
        cronetLogger?.onEngineResumed(cronetEngine)
    }
}
