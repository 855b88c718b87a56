package com.melravo.playercore.utils

import android.net.Uri
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.exoplayer.offline.DefaultDownloadIndex
import androidx.media3.exoplayer.offline.Download
import androidx.media3.exoplayer.offline.DownloadManager
import androidx.media3.exoplayer.offline.DownloadRequest
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DownloadDataHolderImplTest {

    @Test
    fun readsDownloadStateRequestAndSegmentsBackUntilCancelled() = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        val databaseProvider = StandaloneDatabaseProvider(app)
        val index = DefaultDownloadIndex(databaseProvider)
        val manager = DownloadManager(app, index) { error("no downloads run in this test") }
        val holder = DownloadDataHolderImpl(null, SegmentDownloadStore(databaseProvider))
        val url = "https://cdn.example/v/master.m3u8"
        val request = StreamRequest(StreamQuality.Medium, 720, 1280, 1_500_000, 50L * 1024 * 1024)
        val now = System.currentTimeMillis()
        index.putDownload(
            Download(
                DownloadRequest.Builder(url, Uri.parse(url)).setData(request.toByteArray()).build(),
                Download.STATE_COMPLETED, now, now, 1000L, 0, Download.FAILURE_REASON_NONE
            )
        )
        val segments = listOf(Uri.parse("https://cdn.example/v/720/seg0.ts"), Uri.parse("https://cdn.example/v/720/seg1.ts"))
        holder.getSegmentIndex(url, segments)

        val status = holder.loadDownloadStatus(manager, url)!!
        assertEquals(Download.STATE_COMPLETED, status.state)
        assertEquals(request, status.streamRequest)
        assertEquals(segments, status.downloadSegments)

        holder.cancelDownload(manager, url)
        assertNull(holder.loadDownloadStatus(manager, url))
        assertNull(SegmentDownloadStore(databaseProvider).getSegments(url))
        manager.release()
    }
}
