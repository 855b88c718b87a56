/*
 * Receives player callbacks and writes their results into the shared ViewerVibeConfigDataSource.
 * Start metrics go into its queryParams, and the first rendered frame sets isActive and launches
 * follow-up work on its coroutine scope. An ended video sets videoEndFlowFor, and changed host
 * metadata replaces canvasModels and resets the canvases. The isActive flag is the only guard, so
 * onRenderedFirstFrame acts once until something else clears it.
 */
package com.dorririx.libVibeViewerImp.concrete

import com.dorririx.lib_vibe_common_api.data.HostMeta
import hp.StreamMetaReceiver
import ip.FirstFrameRendered
import kotlinx.coroutines.launch
import app.state2.Result2

class StreamMetaReceiverListener(private val source: ViewerVibeConfigDataSource) : StreamMetaReceiver {

    private fun hasHostMetaChanged(hostMetaData: List<HostMeta>, lastHostMeta: List<HostMeta>?): Boolean {
        // Lists with equal sizes and equal hash codes count as unchanged. A null last list always
        // counts as changed, because its null size never equals an Int.
        return lastHostMeta?.size != hostMetaData.size || lastHostMeta.hashCode() != hostMetaData.hashCode()
    }

    override fun onStreamStarted(
        totalLength: Long?, resolution: String?, bitrate: Int?, protocol: String,
        bandwidth: Long, networkType: String?, mask: Int
    ) {
        // Nullable values go through toString, so a missing value is stored as the text "null"
        // rather than leaving the key out.
        source.queryParams["hls_total_length"] = totalLength.toString()
        source.queryParams["stream_quality_started"] = resolution.toString()
        source.queryParams["hls_bitrate"] = bitrate.toString()
        source.queryParams["hls_protocol"] = protocol
        source.queryParams["bandwidth_started"] = bandwidth.toString()
        source.queryParams["config_mask"] = mask.toString()
        source.queryParams["network"] = networkType
    }

    override fun onRenderedFirstFrame(name: String?, position: Int, extra: String?) {
        // Only the first rendered frame is handled
        if(source.isActive) return
        source.isActive = true
        // Each launch is a separate coroutine that none of the others awaits. Nothing is launched
        // when coroutineScope is null.
        source.coroutineScope?.launch {
            source.resumeStartUserJoinedApi()
        }
        source.videoStartFlowFor.value = true
        source.platformViewModel?.eventSink?.send(Result2.Success(FirstFrameRendered))
        source.coroutineScope?.launch { source.resumeSaveShapeInfo() }
        source.coroutineScope?.launch { source.applyStreamInfoFor(source.streamId, source.streamInfo) }
    }

    override fun onPlaybackSessionRecorded(
        recordStartTime: Long, recordEndTime: Long, duration: Long, resolutionValue: String?,
        bandwidth: Long, protocol: String, hlsUrl: String?, isLive: Boolean,
        bitrate: Int?, networkType: String?, mask: Int
    ) {
        source.sessionId?.let {
            source.eventViewModel?.trackStreamSession(
                it, recordStartTime, recordEndTime, duration, resolutionValue, bandwidth, protocol, hlsUrl,
                isLive, bitrate, networkType, mask
            )
        }
    }

    override fun onVideoEnded() {
        source.videoEndFlowFor.value = true
    }

    override fun onHostMetaDataChanged(list: List<HostMeta>?) {
        if (!list.isNullOrEmpty() && hasHostMetaChanged(list, source.canvasModels)) {
            source.canvasModels = list
            source.resetCanvasesFor(list)
        }
    }
}
