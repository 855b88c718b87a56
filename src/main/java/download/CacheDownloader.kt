package download

import android.content.Context
import android.net.Uri
import androidx.media3.common.a0_2
import androidx.media3.exoplayer.offline.DownloadHelper
import androidx.media3.exoplayer.offline.DownloadRequest
import androidx.media3.exoplayer.u
import app.player.download.StreamCache
import com.melravo.playercore.api.caching.CacheRequest
import com.melravo.playercore.utils.ConnectionTypeResolver
import com.melravo.playercore.utils.StreamKeyData
import com.melravo.playercore.utils.selectDashStreamKeys
import com.melravo.playercore.utils.selectHlsVariant
import java.io.IOException
import q2.n

class CacheDownloader(
    private val cronetNetworkUtils: ConnectionTypeResolver,
    private val downloadDataHolder: StreamCache,
) {
    /**
     * Prepares to download the specified content using the provided parameters.
     *
     * This function initializes the download process by using the `DownloadHelper` to
     * analyze the content and determine the appropriate stream variant based on the network conditions.
     *
     * @param context The application context.
     * @param cacheRequest The request containing details about the content to be cached.
     * @param dataSourceFactory The factory for creating data sources for the download.
     * @param downloader The downloader responsible for enqueuing the download requests.
     */
    fun prepareDownload(
        context: Context,
        cacheRequest: CacheRequest,
        dataSourceFactory: androidx.media3.datasource.a_2.a_3?,
        downloader: n,
    ) {
        val downloadHelper =
            DownloadHelper.l(
                context,
                a0_2.c(cacheRequest.url),
                u(context),
                dataSourceFactory,
            )
        downloadHelper.A(
            object : DownloadHelper.c_2 {
                override fun a(helper: DownloadHelper) {
                    val quality = cronetNetworkUtils.getNetworkType()
                    val streamKeyData =
                        when (val manifest = helper.o()) {
                            is androidx.media3.exoplayer.hls.h_2 -> selectHlsVariant(manifest, quality, cacheRequest)
                            is k2.c_2 -> selectDashStreamKeys(manifest, quality, cacheRequest)
                            else -> null
                        }
                    streamKeyData?.let { enqueueRequest(downloader, cacheRequest, it) }
                    downloadHelper.B()
                }

                override fun b(
                    helper: DownloadHelper,
                    e: IOException,
                ) {
                    downloadHelper.B()
                }
            },
        )
    }

    private fun enqueueRequest(
        downloader: n,
        cacheRequest: CacheRequest,
        streamKeyData: StreamKeyData,
    ) {
        downloader.c(buildDownloadRequest(cacheRequest, streamKeyData))
    }

    fun buildDownloadRequest(
        cacheRequest: CacheRequest,
        streamKeyData: StreamKeyData,
    ): DownloadRequest {
        val uri = Uri.parse(cacheRequest.url)
        downloadDataHolder.setStreamRequest(uri.toString(), streamKeyData.streamRequest)
        val builder =
            DownloadRequest.b_2(uri.toString(), uri)
        val streamRequest = streamKeyData.streamRequest
        return builder
            .c(streamRequest?.toByteArray())
            .f(streamKeyData.streamKeys)
            .a()
    }
}
