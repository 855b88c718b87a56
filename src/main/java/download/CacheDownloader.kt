package download

import android.content.Context
import android.net.Uri
import androidx.media3.common.MediaItem
import androidx.media3.datasource.DataSource
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.dash.manifest.DashManifest
import androidx.media3.exoplayer.hls.HlsManifest
import androidx.media3.exoplayer.offline.DownloadHelper
import androidx.media3.exoplayer.offline.DownloadManager
import androidx.media3.exoplayer.offline.DownloadRequest
import app.player.download.StreamCache
import com.melravo.playercore.api.caching.CacheRequest
import com.melravo.playercore.utils.ConnectionTypeResolver
import com.melravo.playercore.utils.StreamKeyData
import com.melravo.playercore.utils.selectDashStreamKeys
import com.melravo.playercore.utils.selectHlsVariant
import java.io.IOException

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
        dataSourceFactory: DataSource.Factory,
        downloader: DownloadManager,
    ) {
        val downloadHelper =
            DownloadHelper.forMediaItem(
                context,
                MediaItem.fromUri(cacheRequest.url),
                DefaultRenderersFactory(context),
                dataSourceFactory,
            )
        downloadHelper.prepare(
            object : DownloadHelper.Callback {
                override fun onPrepared(helper: DownloadHelper, tracksInfoAvailable: Boolean) {
                    val quality = cronetNetworkUtils.getNetworkType()
                    val streamKeyData =
                        when (val manifest = helper.manifest) {
                            is HlsManifest -> manifest.selectHlsVariant(quality, cacheRequest)
                            is DashManifest -> manifest.selectDashStreamKeys(quality, cacheRequest)
                            else -> null
                        }
                    streamKeyData?.let { enqueueRequest(downloader, cacheRequest, it) }
                    downloadHelper.release()
                }

                override fun onPrepareError(
                    helper: DownloadHelper,
                    e: IOException,
                ) {
                    downloadHelper.release()
                }
            },
        )
    }

    private fun enqueueRequest(
        downloader: DownloadManager,
        cacheRequest: CacheRequest,
        streamKeyData: StreamKeyData,
    ) {
        downloader.addDownload(buildDownloadRequest(cacheRequest, streamKeyData))
    }

    fun buildDownloadRequest(
        cacheRequest: CacheRequest,
        streamKeyData: StreamKeyData,
    ): DownloadRequest {
        val uri = Uri.parse(cacheRequest.url)
        downloadDataHolder.setStreamRequest(uri.toString(), streamKeyData.streamRequest)
        val builder =
            DownloadRequest.Builder(uri.toString(), uri)
        val streamRequest = streamKeyData.streamRequest
        return builder
            .setData(streamRequest?.toByteArray())
            .setStreamKeys(streamKeyData.streamKeys)
            .build()
    }
}
