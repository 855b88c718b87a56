/*
 * Writes player, network, track and SEI events to the Android debug log under one shared tag, each
 * as an event name followed by its values. It also keeps the key of the last played URL and a list
 * of keys for URLs added to or removed from the playing list. Network, bandwidth and
 * playback-state entries check a flag first, and the other methods always log. Each method stands
 * alone, so no call order is needed.
 */
package com.dorririx.dorririx_hls_live_api.util

import android.net.Uri
import android.util.Log
import androidx.core.net.toUri

class PlayerDebugLogger {
    /**
     * These two flags are fixed at true, so the network and playback-state guards never skip;
     * bandwidthLogEnabled starts false, so logBandwidthEstimate returns before logging.
     */
    private val playbackStateLogEnabled = true
    private val networkLogEnabled = true
    private var bandwidthLogEnabled = false
    private val logTag = "video_player_log"
    /**
     * Created on first add or remove; it may hold one key more than once, and a removal drops only
     * the first match, so a URL added twice needs two removals.
     */
    private val playingUrlList by lazy {
        mutableListOf<String>()
    }

    /**
     * Replaced on every logPlayUrl call with the key of that URL.
     */
    private var currentUrlKey: String? = null

    private fun storeCurrentUrlKey(urlS: String?) {
        // The safe call yields a nullable Uri, so keyOf must accept a nullable receiver.
        currentUrlKey = urlS?.toUri().keyOf()
    }

    private fun logDebug(method: String, msg: String) {
        // Each entry is the event name, a space and the message, so logPlaySuccess(3) writes
        // "playSuccess 3" under video_player_log.
        Log.d(logTag, "$method $msg")
    }

    fun logPlayUrl(url: String?) {
        logDebug("playUrl", "$url")
        storeCurrentUrlKey(url)
    }

    fun logPlaySuccess(i: Int) {
        logDebug("playSuccess", "$i")
    }

    fun logPlayPending(i: Int) {
        logDebug("playPending", "$i")
    }

    fun logRePrepare() {
        logDebug("rePrepare", "")
    }

    fun logPlayOnTimelineChange(i: Int) {
        logDebug("playOnTimelineChange", "$i")
    }

    fun logAddToPlayingList(url: String?) {
        playingUrlList.add(url?.toUri().keyOf())
        logDebug("addToPlayingList", "$url")
    }

    fun logRemoveFromPlayingList(url: String?) {
        playingUrlList.remove(url?.toUri().keyOf())
        logDebug("removeFromPlayingList", "$url")
    }

    fun logInitialisingDataSource(cacheDataSourceFactorySet: Boolean) {
        // True picks the cronet label and false the http one; both labels begin with a space, so
        // the entry has two spaces after initialisingDataSource.
        if(cacheDataSourceFactorySet) {
            logDebug("initialisingDataSource", " with cronet")
        } else {
            logDebug("initialisingDataSource", " with http")
        }
    }

    fun logNetworkBytesTransferred(uri: Uri, bytesTransferred: Int, isNetwork: Boolean) {
        if(!networkLogEnabled) return
        // Prints the URI's key, the URI, the byte count and the network flag, in that order.
        logDebug("networkloadingonBytesTransferred", "${uri.keyOf()} $uri $bytesTransferred $isNetwork")
    }

    fun logBandwidthEstimate() {
        if(!bandwidthLogEnabled) return
        logDebug("onBandwidthEstimate", "")
    }

    fun logNetworkTransferEnd(uri: Uri, isNetwork: Boolean, position: Long, length: Long) {
        if(!networkLogEnabled) return
        logDebug("networkloadingonTransferEnd", "${position} ${length} ${uri.keyOf()} $uri $isNetwork")
    }

    fun logNetworkTransferStart(uri: Uri, isNetwork: Boolean, position: Long, length: Long) {
        if(!networkLogEnabled) return
        logDebug("networkloadingonTransferStart", "${position} ${length} ${uri.keyOf()} $uri $isNetwork")
    }

    fun logEffectiveConnectionType(effectiveConnectionType: Int?) {
        logDebug("logEffectiveConnectionType", "effectiveConnectionType: $effectiveConnectionType")
    }

    fun logLiveStreamError(error: String, hlsUrl: String?, errorCode: Int) {
        logDebug("onLiveStreamError", "url $hlsUrl code $errorCode error $error")
    }

    fun logRenderedFirstFrame(renderTimeMs: Long, hlsUrl: String?) {
        logDebug("onRenderedFirstFrame", "$renderTimeMs $hlsUrl")
    }

    fun logVideoInputFormatChanged(format: String, selectedVideoQualityKey: String?) {
        logDebug("onVideoInputFormatChanged", "$format $selectedVideoQualityKey")
    }

    fun logAppendSeiDataItem(seiData: String) {
        logDebug("appendSeiDataItem", seiData)
    }

    fun logDeliverSeiData(seiData: String) {
        logDebug("deliverSeiData", seiData)
    }

    fun logStreamDataResolved(length: Long?, resolution: String?, bitrate: Int?, protocol: String, bandwidthMeterBitrateEstimate: Long, npwKey: String?, endReason: Int, mergedPlaybackDuration: Float?) {
        // Only some of the arguments reach the log, and endReason is written under the label mask.
        logDebug("streamDataResolved", "length: $length, resolution: $resolution, bitrate: $bitrate, protocol: $protocol, bandwidth: $bandwidthMeterBitrateEstimate, mask: $endReason")
    }



    fun logVolumeChanged(volume: Float?) {
        // A null volume prints as the text null, since toString is defined on nullable receivers.
        logDebug("onVolumeChanged", volume.toString())
    }

    fun logInitialSelectedTrack(uri: Uri) {
        logDebug("initialSelectedTrack", "uri: $uri")
    }

    /**
     * enableAdaptiveTrackSelection defaults to false when callers leave it out.
     */
    fun logSelectVideoTrack(groups: String, formatSupport: String, mixedMimeTypeAdaptationSupports: IntArray, params: String, enableAdaptiveTrackSelection: Boolean = false) {
        logDebug("selectVideoTrack", "selectVideoTrack called groups: $groups, formatSupport: $formatSupport, mixedMimeTypeAdaptationSupports: $mixedMimeTypeAdaptationSupports, params: $params, enableAdaptiveTrackSelection: $enableAdaptiveTrackSelection" )
    }

    fun logTrackIndexSelection(formatAsString: String) {
        logDebug("trackIndexSelection", "format: $formatAsString")
    }

    fun logPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
        logDebug("onPlayWhenReadyChanged", "$playWhenReady $reason")
    }

    fun logPlaybackState(playbackState: Int) {
        // This check always passes, because playbackStateLogEnabled is fixed at true.
        if(!playbackStateLogEnabled) return
        logDebug("playbackState", "$playbackState")
    }

    fun logLoadCanceled(eventTime: Long, uri: Uri) {
        // The load entries print eventTime exactly as given, with no unit conversion.
        logDebug("loadingLogonLoadCanceled", "time : $eventTime uri : $uri")
    }

    fun logLoadCompleted(eventTime: Long, uri: Uri) {
        logDebug("loadingLogonLoadCompleted", "time : $eventTime uri : $uri")
    }

    fun logLoadStarted(eventTime: Long, uri: Uri) {
        logDebug("loadingLogonLoadStarted", "time : $eventTime uri : $uri")
    }
}
