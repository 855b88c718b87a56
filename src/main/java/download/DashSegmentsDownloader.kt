package download

import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.util.RunnableFutureTask
import androidx.media3.common.util.Util
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.exoplayer.dash.DashSegmentIndex
import androidx.media3.exoplayer.dash.DashUtil
import androidx.media3.exoplayer.dash.DashWrappingSegmentIndex
import androidx.media3.exoplayer.dash.manifest.AdaptationSet
import androidx.media3.exoplayer.dash.manifest.DashManifest
import androidx.media3.exoplayer.dash.manifest.DashManifestParser
import androidx.media3.exoplayer.dash.manifest.RangedUri
import androidx.media3.exoplayer.dash.manifest.Representation
import androidx.media3.exoplayer.offline.DownloadException
import androidx.media3.exoplayer.offline.Downloader
import androidx.media3.exoplayer.offline.SegmentDownloader
import androidx.media3.extractor.ChunkIndex
import java.io.IOException

/**
 * Precaches a DASH stream like media3's DashDownloader, but only the first [segmentCount] media
 * segments of each representation its stream keys select (with their init and index data), and
 * tells [segmentsCallback] the uris it caches under [key].
 */
class DashSegmentsDownloader(
    mediaItem: MediaItem,
    cacheDataSourceFactory: CacheDataSource.Factory,
    private val segmentCount: Int,
    private val segmentsCallback: SegmentsCallback,
    private val key: String,
) : Downloader {
    private val downloader = object : SegmentDownloader<DashManifest>(
        mediaItem,
        DashManifestParser(),
        cacheDataSourceFactory,
        Runnable::run,
        DEFAULT_MAX_MERGED_SEGMENT_START_TIME_DIFF_MS,
    ) {
        override fun getSegments(dataSource: DataSource, manifest: DashManifest, removing: Boolean): List<Segment> {
            val segments = ArrayList<Segment>()
            for (i in 0 until manifest.periodCount) {
                val period = manifest.getPeriod(i)
                val periodStartUs = Util.msToUs(period.startMs)
                val periodDurationUs = manifest.getPeriodDurationUs(i)
                for (adaptationSet in period.adaptationSets) {
                    addSegmentsForAdaptationSet(dataSource, adaptationSet, periodStartUs, periodDurationUs, removing, segments)
                }
            }
            if (!removing) segmentsCallback.onSegments(key, segments.map { it.dataSpec.uri })
            return segments
        }

        private fun addSegmentsForAdaptationSet(
            dataSource: DataSource,
            adaptationSet: AdaptationSet,
            periodStartUs: Long,
            periodDurationUs: Long,
            removing: Boolean,
            out: ArrayList<Segment>,
        ) {
            for (representation in adaptationSet.representations) {
                val index = try {
                    getSegmentIndex(dataSource, adaptationSet.type, representation, removing)
                        ?: throw DownloadException("Missing segment index")
                } catch (e: IOException) {
                    if (!removing) throw e
                    continue
                }
                val baseUrl = representation.baseUrls[0].url
                representation.initializationUri?.let { out.add(createSegment(representation, baseUrl, periodStartUs, it)) }
                representation.indexUri?.let { out.add(createSegment(representation, baseUrl, periodStartUs, it)) }
                val firstSegmentNum = index.firstSegmentNum
                val availableSegmentCount = index.getSegmentCount(periodDurationUs)
                if (availableSegmentCount == C.LENGTH_UNSET.toLong()) throw DownloadException("Unbounded segment index")
                val cachedSegmentCount = minOf(availableSegmentCount, segmentCount.coerceAtLeast(0).toLong())
                for (segmentNum in firstSegmentNum until firstSegmentNum + cachedSegmentCount) {
                    out.add(
                        createSegment(
                            representation, baseUrl, periodStartUs + index.getTimeUs(segmentNum),
                            index.getSegmentUrl(segmentNum)
                        )
                    )
                }
            }
        }

        private fun createSegment(representation: Representation, baseUrl: String, startTimeUs: Long, rangedUri: RangedUri) =
            Segment(startTimeUs, DashUtil.buildDataSpec(representation, baseUrl, rangedUri, 0))

        private fun getSegmentIndex(
            dataSource: DataSource,
            trackType: Int,
            representation: Representation,
            removing: Boolean,
        ): DashSegmentIndex? {
            representation.index?.let { return it }
            // A representation without a chunk index has no segment index to download.
            val chunkIndex = execute(
                object : RunnableFutureTask<ChunkIndex, IOException>() {
                    override fun doWork(): ChunkIndex = DashUtil.loadChunkIndex(dataSource, trackType, representation)
                        ?: throw DownloadException("Missing segment index")
                },
                removing
            )
            return DashWrappingSegmentIndex(chunkIndex, representation.presentationTimeOffsetUs)
        }
    }

    override fun download(progressListener: Downloader.ProgressListener?) {
        downloader.download(progressListener)
    }

    override fun cancel() {
        downloader.cancel()
    }

    override fun remove() {
        downloader.remove()
    }
}
