/*
 * Creates a new HTTP data source on each call. It uses a PlayerCronetDataSource on the provider's
 * engine when one is available, and otherwise a media3 DefaultHttpDataSource with a URL-encoded
 * user agent. In both cases the given CacheTracker is registered as the transfer listener before
 * the source is returned.
 */
package com.melravo.playercore.cronet

import android.content.Context
import androidx.media3.common.util.Util
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.HttpDataSource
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

    override fun createDataSource(networkTransferListenerImp: CacheTracker): HttpDataSource {
        // This lookup can itself trigger the provider's lazy engine build; the lookup below then
        // gets that same engine.
        playerDebugLogger?.logDataSourceInitialization(cronetProvider?.getEngineIfEnabled() != null)
        // This falls back to a DefaultHttpDataSource with the encoded user agent when there is no provider or no
        // engine.
        val dataSource: HttpDataSource = cronetProvider?.getEngineIfEnabled()
            ?.let { engine ->
                PlayerCronetDataSource(
                    engine,
                    executorService
                )
            }
            ?: DefaultHttpDataSource.Factory().setUserAgent(getEncodedUserAgent(context)).createDataSource()
        // Without this the tracker receives no transfer events from either kind of source.
        dataSource.addTransferListener(networkTransferListenerImp)
        return dataSource
    }

    private fun getEncodedUserAgent(context: Context): String {
        val videoFormatId = Util.getUserAgent(context, context.packageName)
        // Spaces become "+" and "/" becomes "%2F" in the encoded result.
        return URLEncoder.encode(videoFormatId, Charsets.UTF_8.name()) ?: fallbackUserAgent
    }

    companion object {
        private const val fallbackUserAgent =
            "Unknown"
    }
}
