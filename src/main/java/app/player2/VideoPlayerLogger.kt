package app.player2

import android.net.Uri
import android.util.Log
import app.media2.VideoSpec
import com.melravo.playercore.utils.DownloadStatusData
import androidx.media3.exoplayer.offline.Download
import java.util.Arrays
import app.extensions.toUriOrNull

class VideoPlayerLogger {

    private val TAG = "VideoPlayerLog"

    /**
     * Both flags are fixed at true, so the guards in the transfer and playback-state methods let
     * every call through.
     */
    private val transferLoggingEnabled = true
    private val playbackLoggingEnabled = true

    private var currentSpec: VideoSpec? = null

    private fun log(event: String, message: String) {
        Log.d(TAG, "$event: $message")
    }

    /**
     * Returns null for a null Uri or for one with no path segments, and callers then log the text
     * "null".
     */
    private fun Uri?.lastPathSegment(): String? {
        return this?.pathSegments?.lastOrNull()
    }

    fun logAddToPlayingList(url: String?) {
        log("addToPlayingList", url?.toUriOrNull().lastPathSegment().toString())
    }

    fun logCancelCacheRequest(url: String) {
        val uri = url.toUriOrNull()
        log("cancelCacheRequest",  uri.lastPathSegment().toString())
    }

    fun logDownloadDataFromMemory(url: String?, downloadStatusData: DownloadStatusData?) {
        log("getDownloadDataFromMemory", "$url $downloadStatusData")
    }

    fun logAddRequests(url: String) {
        val uri = url.toUriOrNull()
        log("addRequests",  uri.lastPathSegment().toString())
    }

    fun logCacheToCancel(downloadsToCancel: kotlin.collections.List<Download>) {
        // An empty list is skipped, so no line is written.
        if (downloadsToCancel.isEmpty()) return
        log("cacheToCancel", downloadsToCancel.toString())
    }

    fun logDataSourceInitialization(isCronetEngine: Boolean) {
        log("dataSourceInitialization", if (isCronetEngine) "with cronet" else "with http")
    }

    fun logInitialSelectedTrack(url: String) {
        val uri = url.toUriOrNull()
        log("initialSelectedTrack", uri.lastPathSegment().toString())
    }

    fun logPlayUrl(spec: VideoSpec?) {
        val uri = spec?.mediaUrl?.toUriOrNull()
        log("playUrl", uri.lastPathSegment().toString())
        // The spec is stored after logging, even when it is null, which clears the spec used by
        // later logs.
        currentSpec = spec
    }

    fun logPlayWhenReadyChanged(playWhenReady: Boolean) {
        log("playWhenReadyChanged", playWhenReady.toString())
    }

    fun logPlaybackStateChanged(playbackState: Int) {
        if (!playbackLoggingEnabled) return
        log("playbackStateChanged", playbackState.toString())
    }

    fun logRenderedFirstFrame(resolution: String?, mediaUrl: String?) {
        val uri = mediaUrl.toUriOrNull()
        // A null resolution is logged as the text "null".
        log("renderedFirstFrame", "uri " + uri.lastPathSegment().toString() + " resolution : " + resolution)
    }

    fun logLiveStreamError(error: String, errorCode: Int) {
        val uri = currentSpec?.mediaUrl?.toUriOrNull()
        log("liveStreamError", "url " + uri.lastPathSegment().toString() + " code " + errorCode + " error " + error)
    }

    fun logTrackIndexSelection(formatAsString: String) {
        log("trackIndexSelection", formatAsString)
    }

    fun logTransferEnd(url: String, isNetwork: Boolean, position: Long, length: Long) {
        if (!transferLoggingEnabled) return
        val cleanUrl = url.toUriOrNull()
        // A missing spec or mediaId shows as "null". The numbers follow in the order position,
        // length, then the network flag.
        log("transferEnd", "" + currentSpec?.mediaId + " " + cleanUrl.lastPathSegment() + " $position $length $isNetwork")
    }

    fun logTransferStart(url: String, isNetwork: Boolean, position: Long, length: Long) {
        if (!transferLoggingEnabled) return
        val cleanUrl = url.toUriOrNull()
        log("transferStart", "" + currentSpec?.mediaId + " " + cleanUrl.lastPathSegment() + " $position $length $isNetwork")
    }

    fun logVideoInputFormatChanged(format: String, selectedVideoQualityKey: String?) {
        log("videoInputFormatChanged", "$format $selectedVideoQualityKey")
    }

    fun logVideoTrackSelection(
        groups: String,
        formatSupport: String,
        mixedMimeTypeAdaptationSupports: IntArray,
        params: String,
        enableAdaptiveTrackSelection: Boolean = false
    ) {
        // Arrays.toString prints the contents, such as [1, 2], where the array's own toString
        // would print only a type and hash.
        val mixedMimeTypes = Arrays.toString(mixedMimeTypeAdaptationSupports)
        log("videoTrackSelection", "groups: $groups, formatSupport: $formatSupport, mixedMimeTypeAdaptationSupports: $mixedMimeTypes, params: $params, enableAdaptiveTrackSelection: $enableAdaptiveTrackSelection")
    }

    fun logVolumeChanged(volume: Float?) {
        // A null volume logs as "null".
        log("volumeChanged", volume.toString())
    }
}
