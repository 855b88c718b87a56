/*
 * Tracks stream state for each URL: download status, stream request, state code and segments. The
 * URL keys may be null. loadDownloadStatus queries a media3 DownloadManager, while cancelDownload,
 * removeEntry and clearAll drop entries.
 */
package app.player.download

import android.net.Uri
import com.melravo.playercore.utils.DownloadStatusData
import com.melravo.playercore.utils.StreamRequest
import androidx.media3.exoplayer.offline.DownloadManager

interface StreamCache {
    fun setDownloadStatus(url: String?, downloadStatusData: DownloadStatusData?)
    fun setStreamRequest(url: String?, streamRequest: StreamRequest?)

    fun setState(url: String?, state: Int)

    suspend fun loadDownloadStatus(downloader: DownloadManager, url: String?): DownloadStatusData?
    fun cancelDownload(downloader: DownloadManager, key: String)

    fun getSegmentIndex(url: String?, segments: List<Uri>): Int?

    fun setSegments(url: String?, segments: List<Uri>)

    fun clearAll()
    fun getDownloadStatus(url: String?): DownloadStatusData?
    fun removeEntry(key: String)
}
