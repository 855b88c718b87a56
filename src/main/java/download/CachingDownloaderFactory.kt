package download

import androidx.media3.common.a0_2
import androidx.media3.exoplayer.offline.DownloadRequest
import b2.l0_2
import com.melravo.playercore.utils.parseStreamRequest
import java.util.concurrent.ExecutorService
import app.player2.VideoPlayerConfigProvider
import q2.a_2
import q2.q

class CachingDownloaderFactory(
    private val cacheDataSourceFactory: androidx.media3.datasource.cache.a_2.c_2,
    private val executorService: ExecutorService,
    private val networkConfigProvider: VideoPlayerConfigProvider,
    private val downloadSegmentSelector: SegmentsCallback,
) : a_2(cacheDataSourceFactory, executorService) {
    override fun a(request: DownloadRequest): q {
        val contentType = l0_2.D0(request.b, request.c)

        val downloader =
            when (contentType) {
                // HLS
                2 -> {
                    val mediaItem =
                        a0_2
                            .c_2()
                            .h(request.b)
                            .e(request.d)
                            .b(request.f)
                            .a()
                    ActionButtonInfo(mediaItem, cacheDataSourceFactory, networkConfigProvider.maxRetryCount, downloadSegmentSelector)
                }

                // DASH
                0 -> {
                    val mediaItem =
                        a0_2
                            .c_2()
                            .h(request.b)
                            .e(request.d)
                            .b(request.f)
                            .a()
                    LayoutScaleInfo(mediaItem, cacheDataSourceFactory, networkConfigProvider.maxRetryCount, downloadSegmentSelector, request.b.toString())
                }

                // Other (progressive) content
                4 -> {
                    val streamRequest = parseStreamRequest(request.g)
                    val maxSize =
                        streamRequest?.maxSize?.takeIf { it != 0L }
                            ?: networkConfigProvider.cacheSizeBytes.takeIf { it != 0L }
                            ?: -1L
                    VibeConsumptionResponseEntries(
                        a0_2
                            .c_2()
                            .h(request.b)
                            .b(request.f)
                            .a(),
                        cacheDataSourceFactory,
                        executorService,
                        maxSize,
                    )
                }

                else -> {
                    super.a(request)
                }
            }
        return downloader
    }
}
