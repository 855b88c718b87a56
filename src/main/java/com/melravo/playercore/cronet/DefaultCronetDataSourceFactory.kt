package com.melravo.playercore.cronet

import android.content.Context
import androidx.media3.datasource.a_2
import androidx.media3.datasource.d_2
import b2.l0_2
import cache.CacheTracker
import app.player2.VideoPlayerLogger
import java.net.URLEncoder
import java.util.concurrent.ExecutorService

class DefaultCronetDataSourceFactory(
    private val context: Context,
    private val cronetProvider: CronetProvider?,
    private val playerDebugLogger: VideoPlayerLogger?,
    private val executorService: ExecutorService
) : CronetDataSourceFactory {

    override fun createDataSource(networkTransferListenerImp: CacheTracker): a_2 {
        // The log records whether Cronet will be used; the engine itself is created lazily on the
        // first call.
        playerDebugLogger?.logDataSourceInitialization(cronetProvider?.getEngineIfEnabled() != null)
        // This falls back to d_2 with the encoded user agent when there is no provider or no
        // engine.
        val dataSource: a_2 = cronetProvider?.getEngineIfEnabled()
            ?.let { engine ->
                PlayerCronetDataSource(
                    engine,
                    executorService
                )
            }
            ?: d_2(getEncodedUserAgent(context))
        // The tracker is attached to whichever source was chosen, so transfers are reported for
        // both.
        dataSource.addTransferListener(networkTransferListenerImp)
        return dataSource
    }

    private fun getEncodedUserAgent(context: Context): String {
        val videoFormatId = l0_2.w0(context, context.packageName)
        return URLEncoder.encode(videoFormatId, Charsets.UTF_8.name()) ?: fallbackUserAgent
    }

    companion object {
        private const val fallbackUserAgent =
            "Unknown"
    }
}
