package download

import android.net.Uri
import androidx.media3.common.MediaItem
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.FileDataSource
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.NoOpCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class HlsSegmentsDownloaderTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun precachesOnlyTheFirstSegmentsAndReportsThem() {
        val dir = folder.newFolder("stream")
        (0..2).forEach { java.io.File(dir, "seg$it.ts").writeBytes(ByteArray(100) { b -> b.toByte() }) }
        val playlist = java.io.File(dir, "media.m3u8")
        playlist.writeText(
            "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n#EXT-X-MEDIA-SEQUENCE:0\n" +
                "#EXTINF:2.0,\nseg0.ts\n#EXTINF:2.0,\nseg1.ts\n#EXTINF:2.0,\nseg2.ts\n#EXT-X-ENDLIST\n"
        )
        val cache = SimpleCache(folder.newFolder("cache"), NoOpCacheEvictor(), StandaloneDatabaseProvider(RuntimeEnvironment.getApplication()))
        val factory = CacheDataSource.Factory().setCache(cache).setUpstreamDataSourceFactory(FileDataSource.Factory())
        val url = Uri.fromFile(playlist).toString()
        var reported: Pair<String, List<Uri>>? = null

        HlsSegmentsDownloader(MediaItem.fromUri(url), factory, 1) { key, segments -> reported = key to segments }
            .download(null)

        val seg0 = Uri.fromFile(java.io.File(dir, "seg0.ts")).toString()
        val seg1 = Uri.fromFile(java.io.File(dir, "seg1.ts")).toString()
        assertEquals(url, reported?.first)
        assertEquals(listOf(url, seg0), reported?.second?.map { it.toString() })
        assertTrue(cache.keys.contains(seg0))
        assertFalse(cache.keys.contains(seg1))
        cache.release()
    }
}
