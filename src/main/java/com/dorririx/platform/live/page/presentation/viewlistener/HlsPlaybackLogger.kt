package com.dorririx.platform.live.page.presentation.viewlistener

import com.dorririx.platform.live.page.presentation.liveviews.hls.HlsAnalyticsListener
import navigationdata.LiveNavigationDataListener
import buffering.BufferingRecord

/**
 * Forwards HLS player analytics to the current live logger. While liveLogger is null, every call
 * is dropped without error.
 */
class HlsPlaybackLogger(private val liveNavigationDataListener: LiveNavigationDataListener) : HlsAnalyticsListener {

    override fun logPlaybackStats(length: Long?, resolution: String?, bitrate: Int?, protocol: String, bandwidth: Long, networkType: String?, mask: Int) {
        liveNavigationDataListener.liveLogger?.updatePlaybackStats(length, resolution, bitrate, protocol, bandwidth, networkType, mask)
    }

    /**
     * The error text is passed to updateStreamIds, so it goes through the same call as stream ids.
     */
    override fun logPlaybackError(s: String?) {
        liveNavigationDataListener.liveLogger?.updateStreamIds(s)
    }

    override fun logStreamUid(uid: Int?) {
        // The widget state is read when the uid changes, so the logged state is the one current at
        // that moment.
        liveNavigationDataListener.liveLogger?.onViewerUidChanged(uid, liveNavigationDataListener.widgetState.currentConfig)
    }

    override fun logHlsStream(isHlsStream: Boolean?) {
        liveNavigationDataListener.liveLogger?.setHlsStream(isHlsStream)
    }

    override fun logBuffering(bufferingRecordData: BufferingRecord) {
        liveNavigationDataListener.liveLogger?.logBufferingRecord(bufferingRecordData)
    }

    /**
     * A quality change is logged through logHostDropped, with the channel and stream ids read at
     * call time.
     */
    override fun logQualityChange(quality: String?) {
        liveNavigationDataListener.liveLogger?.logHostDropped(
            quality,
            liveNavigationDataListener.channelId,
            liveNavigationDataListener.streamId
        )
    }
}
