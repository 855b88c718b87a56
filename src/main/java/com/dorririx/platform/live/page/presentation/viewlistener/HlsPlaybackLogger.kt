/*
 * Forwards each HLS player analytics callback to the page's live logger, which is read from the
 * navigation data listener on every call rather than stored. If liveLogger is null at that moment,
 * the callback does nothing. The class keeps no state beyond the listener reference, so callbacks
 * can arrive in any order.
 */
package com.dorririx.platform.live.page.presentation.viewlistener

import com.dorririx.platform.live.page.presentation.liveviews.hls.HlsAnalyticsListener
import navigationdata.LiveNavigationDataListener
import buffering.BufferingRecord

class HlsPlaybackLogger(private val liveNavigationDataListener: LiveNavigationDataListener) : HlsAnalyticsListener {

    override fun onPlaybackQuality(length: Long?, resolution: String?, bitrate: Int?, protocol: String, bandwidth: Long, networkType: String?, mask: Int) {
        liveNavigationDataListener.liveLogger?.updatePlaybackStats(length, resolution, bitrate, protocol, bandwidth, networkType, mask)
    }

    override fun onPlaybackError(error: String?) {
        liveNavigationDataListener.liveLogger?.updateStreamIds(error)
    }

    override fun onStreamUidReceived(uid: Int?) {
        // The uid is logged together with the widget state's current config as it stands when the
        // callback fires, so a config change between callbacks changes what is logged.
        liveNavigationDataListener.liveLogger?.onViewerUidChanged(uid, liveNavigationDataListener.widgetState.currentConfig)
    }

    override fun onHlsStateChanged(isHlsStream: Boolean?) {
        liveNavigationDataListener.liveLogger?.setHlsStream(isHlsStream)
    }

    override fun onBufferingRecorded(bufferingRecordData: BufferingRecord) {
        liveNavigationDataListener.liveLogger?.logBufferingRecord(bufferingRecordData)
    }

    /**
     * Playback start is logged through logHostDropped, with the page's analytics argument and
     * source read at call time.
     */
    override fun onPlaybackStarted(uid: String?) {
        liveNavigationDataListener.liveLogger?.logHostDropped(
            uid,
            liveNavigationDataListener.getAnalyticsArgument(),
            liveNavigationDataListener.getAnalyticsSource()
        )
    }
}
