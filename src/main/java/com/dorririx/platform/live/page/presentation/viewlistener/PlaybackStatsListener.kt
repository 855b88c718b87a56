/*
 * Receives HLS player analytics callbacks and passes each one to a single live logger call, adding
 * the page's current config or its analytics argument and source where that call needs them.
 */
package com.dorririx.platform.live.page.presentation.viewlistener

import com.dorririx.platform.live.page.presentation.liveviews.hls.HlsAnalyticsListener
import navigationdata.LiveNavigationDataListener
import buffering.BufferingRecord

/**
 * Forwards player analytics to the live logger. Every event is dropped when liveLogger
 * is null.
 */
class PlaybackStatsListener(
    private val navigationDataListener: LiveNavigationDataListener
) : HlsAnalyticsListener {
    override fun onStreamUidReceived(uid: Int?) {
        // The current config is read at callback time, so a uid that arrives after the config
        // changes is reported with the new config.
        navigationDataListener.liveLogger?.onViewerUidChanged(uid, navigationDataListener.widgetState.currentConfig)
    }

    override fun onPlaybackStarted(uid: String?) {
        // The analytics argument and source are fetched again on each call rather than cached.
        navigationDataListener.liveLogger?.logHostDropped(
            uid,
            navigationDataListener.getAnalyticsArgument(),
            navigationDataListener.getAnalyticsSource()
        )
    }

    override fun onHlsStateChanged(isHlsStream: Boolean?) {
        navigationDataListener.liveLogger?.setHlsStream(isHlsStream)
    }

    override fun onBufferingRecorded(bufferingRecordData: BufferingRecord) {
        navigationDataListener.liveLogger?.logBufferingRecord(bufferingRecordData)
    }

    override fun onPlaybackError(error: String?) {
        navigationDataListener.liveLogger?.updateStreamIds(error)
    }

    /**
     * All seven values pass through in order without checks; protocol, bandwidth and mask are
     * non-null while the rest may be null.
     */
    override fun onPlaybackQuality(
        length: Long?,
        resolution: String?,
        bitrate: Int?,
        protocol: String,
        bandwidth: Long,
        networkType: String?,
        mask: Int
    ) {
        navigationDataListener.liveLogger?.updatePlaybackStats(
            length,
            resolution,
            bitrate,
            protocol,
            bandwidth,
            networkType,
            mask
        )
    }
}
