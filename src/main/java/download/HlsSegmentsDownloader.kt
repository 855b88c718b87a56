package download

import android.net.Uri
import androidx.media3.common.MediaItem
import androidx.media3.common.util.UriUtil
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.exoplayer.hls.playlist.HlsMediaPlaylist
import androidx.media3.exoplayer.hls.playlist.HlsMultivariantPlaylist
import androidx.media3.exoplayer.hls.playlist.HlsPlaylist
import androidx.media3.exoplayer.hls.playlist.HlsPlaylistParser
import androidx.media3.exoplayer.offline.Downloader
import androidx.media3.exoplayer.offline.SegmentDownloader
import java.io.IOException

/**
 * Precaches an HLS stream like media3's HlsDownloader, but only the first [segmentCount] media
 * segments of each playlist its stream keys select (with their init segments and keys), and tells
 * [segmentsCallback] the uris it caches under the stream's url.
 */
class HlsSegmentsDownloader(
    mediaItem: MediaItem,
    cacheDataSourceFactory: CacheDataSource.Factory,
    private val segmentCount: Int,
    private val segmentsCallback: SegmentsCallback,
) : Downloader {
    private val key = mediaItem.localConfiguration?.uri.toString()

    private val downloader = object : SegmentDownloader<HlsPlaylist>(
        mediaItem,
        HlsPlaylistParser(),
        cacheDataSourceFactory,
        Runnable::run,
        DEFAULT_MAX_MERGED_SEGMENT_START_TIME_DIFF_MS,
    ) {
        override fun getSegments(dataSource: DataSource, manifest: HlsPlaylist, removing: Boolean): List<Segment> {
            val mediaPlaylistDataSpecs = if (manifest is HlsMultivariantPlaylist) {
                manifest.mediaPlaylistUrls.map { getCompressibleDataSpec(it) }
            } else {
                listOf(getCompressibleDataSpec(Uri.parse(manifest.baseUri)))
            }
            val segments = ArrayList<Segment>()
            val seenEncryptionKeyUris = HashSet<Uri>()
            for (mediaPlaylistDataSpec in mediaPlaylistDataSpecs) {
                segments.add(Segment(0, mediaPlaylistDataSpec))
                val mediaPlaylist = try {
                    getManifest(dataSource, mediaPlaylistDataSpec, removing) as HlsMediaPlaylist
                } catch (e: IOException) {
                    if (!removing) throw e
                    continue
                }
                var lastInitSegment: HlsMediaPlaylist.Segment? = null
                for (segment in mediaPlaylist.segments.take(segmentCount.coerceAtLeast(0))) {
                    val initSegment = segment.initializationSegment
                    if (initSegment != null && initSegment !== lastInitSegment) {
                        lastInitSegment = initSegment
                        addSegment(mediaPlaylist, initSegment, seenEncryptionKeyUris, segments)
                    }
                    addSegment(mediaPlaylist, segment, seenEncryptionKeyUris, segments)
                }
            }
            if (!removing) segmentsCallback.onSegments(key, segments.map { it.dataSpec.uri })
            return segments
        }

        private fun addSegment(
            mediaPlaylist: HlsMediaPlaylist,
            hlsSegment: HlsMediaPlaylist.Segment,
            seenEncryptionKeyUris: HashSet<Uri>,
            out: ArrayList<Segment>,
        ) {
            val baseUri = mediaPlaylist.baseUri
            val startTimeUs = mediaPlaylist.startTimeUs + hlsSegment.relativeStartTimeUs
            hlsSegment.fullSegmentEncryptionKeyUri?.let {
                val keyUri = UriUtil.resolveToUri(baseUri, it)
                if (seenEncryptionKeyUris.add(keyUri)) out.add(Segment(startTimeUs, getCompressibleDataSpec(keyUri)))
            }
            val segmentUri = UriUtil.resolveToUri(baseUri, hlsSegment.url)
            out.add(Segment(startTimeUs, DataSpec(segmentUri, hlsSegment.byteRangeOffset, hlsSegment.byteRangeLength)))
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
