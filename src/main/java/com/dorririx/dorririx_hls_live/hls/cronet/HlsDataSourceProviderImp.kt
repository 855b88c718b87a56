/*
 * Builds the data-source factory for HLS playback: a Cronet-backed factory when an engine is
 * supplied, otherwise an e_2 built from a URL-encoded user-agent string, and then passes the given
 * transfer listener to it via n.
 */
package com.dorririx.dorririx_hls_live.hls.cronet

import android.content.Context
import com.google.android.exoplayer2.upstream.e_2
import com.google.android.exoplayer2.util.Util
import com.dorririx.dorririx_hls_live_api.util.PlayerDebugLogger
import java.net.URLEncoder
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import org.chromium.net.CronetEngine
import transfer.HlsTransferListener

class HlsDataSourceProviderImp(
    private val context: Context,
    private val cronetEngine: CronetEngine?,
    private val playerDebugLogger: PlayerDebugLogger?,
) : HlsDataSourceProvider {

    /**
     * Lazy, so the thread pool is only created the first time a Cronet factory is built; with a
     * null engine no threads are ever started.
     */
    private val executorService: ExecutorService by lazy { Executors.newCachedThreadPool() }

    override fun createDataSourceFactory(hlsTransferListenerImp: HlsTransferListener): com.google.android.exoplayer2.upstream.a_2 {
        playerDebugLogger?.logCronetEnabled(cronetEngine != null)

        // The choice follows the constructor's nullable engine, and the result is logged just
        // above.
        val dataSource = if (cronetEngine != null) {
            HlsCronetDataSourceFactory(cronetEngine, executorService) // Cronet
        } else {
            e_2(getUserAgent2(context)) // Default HTTP
        }

        dataSource.n(hlsTransferListenerImp)
        return dataSource
    }

    private fun getUserAgent2(context: Context): String {
        // URLEncoder turns spaces into '+' and non-ASCII characters into UTF-8 percent escapes.
        val userAgent = Util.getUserAgent(context, context.packageName)
        return URLEncoder.encode(userAgent, Charsets.UTF_8.name())
            ?: "Unknown"
    }
}
