/*
 * Builds media3 downloaders for queued download requests, choosing by the content type inferred
 * from each request's URI and MIME type. HLS and DASH requests get segment downloaders built from
 * a MediaItem that carries the request's stream keys and custom cache key, along with the
 * configured retry limit and the shared segments callback. Progressive requests get a
 * ProgressiveDownloader whose byte limit comes from the request's stored data or the config. Any
 * other type falls back to DefaultDownloaderFactory.
 */
package download

import androidx.media3.common.MediaItem
import androidx.media3.common.util.Util
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.exoplayer.offline.DefaultDownloaderFactory
import androidx.media3.exoplayer.offline.Downloader
import androidx.media3.exoplayer.offline.DownloadRequest
import androidx.media3.exoplayer.offline.ProgressiveDownloader
import com.melravo.playercore.utils.parseStreamRequest
import java.util.concurrent.ExecutorService
import app.player2.VideoPlayerConfigProvider

class CachingDownloaderFactory(
    private val cacheDataSourceFactory: CacheDataSource.Factory,
    private val executorService: ExecutorService,
    private val networkConfigProvider: VideoPlayerConfigProvider,
    private val downloadSegmentSelector: SegmentsCallback,
) : DefaultDownloaderFactory(cacheDataSourceFactory, executorService) {
    override fun createDownloader(request: DownloadRequest): Downloader {
        // The branches below test media3's content type constants: 0 is DASH, 2 is HLS and 4 is
        // other.
        val contentType = Util.inferContentTypeForUriAndMimeType(request.uri, request.mimeType)

        val downloader =
            when (contentType) {
                // HLS
                2 -> {
                    // The stream keys restrict the download to the renditions chosen when the
                    // request was built.
                    val mediaItem =
                        MediaItem.Builder()
                            .setUri(request.uri)
                            .setStreamKeys(request.streamKeys)
                            .setCustomCacheKey(request.customCacheKey)
                            .build()
                    HlsSegmentsDownloader(mediaItem, cacheDataSourceFactory, networkConfigProvider.maxRetryCount, downloadSegmentSelector)
                }

                // DASH
                0 -> {
                    val mediaItem =
                        MediaItem.Builder()
                            .setUri(request.uri)
                            .setStreamKeys(request.streamKeys)
                            .setCustomCacheKey(request.customCacheKey)
                            .build()
                    DashSegmentsDownloader(mediaItem, cacheDataSourceFactory, networkConfigProvider.maxRetryCount, downloadSegmentSelector, request.uri.toString())
                }

                // Other (progressive) content
                4 -> {
                    // A null or unparsable payload leaves streamRequest null, so the limit then
                    // comes from the config.
                    val streamRequest = parseStreamRequest(request.data)
                    // The first non-zero value wins. For example, a request maxSize of 0 with a
                    // config size of 50000000 gives 50000000. If both are 0, the result is -1L,
                    // which matches media3's unset length.
                    val maxSize =
                        streamRequest?.maxSize?.takeIf { it != 0L }
                            ?: networkConfigProvider.videoCacheSizeBytes.takeIf { it != 0L }
                            ?: -1L
                    // The download starts at position 0 and covers at most maxSize bytes. No
                    // stream keys are set because progressive media has none.
                    ProgressiveDownloader(
                        MediaItem.Builder()
                            .setUri(request.uri)
                            .setCustomCacheKey(request.customCacheKey)
                            .build(),
                        cacheDataSourceFactory,
                        executorService,
                        0L,
                        maxSize,
                    )
                }

                else -> {
                    super.createDownloader(request)
                }
            }
        return downloader
    }
}
