/*
 * Bridges player analytics callbacks to the controller: most overrides pass event timing and the
 * loaded URI to the optional logger. The first-frame callback measures time to first frame from
 * the controller's load start, then notifies the weakly held HLS listener, reports stream stats
 * and informs the index provider. All state it reads and writes lives on the controller passed in.
 */
package com.dorririx.dorririx_hls_live.hls.hls

import com.google.android.exoplayer2.Format
import com.dorririx.dorririx_hls_live.hls.hls.AnalyticsListener
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation
import com.google.android.exoplayer2.source.LoadEventInfo
import com.google.android.exoplayer2.source.MediaLoadData

internal class HlsAnalyticsListener(private val impl: HlsPlayerControllerImpl) : AnalyticsListener {
    override fun K(
        eventTime: AnalyticsListener.EventTime,
        format: Format,
        decoderReuseEvaluation: DecoderReuseEvaluation?
    ) {
        impl.logger?.logVideoInputFormatChanged(format.toString(), impl.qualityName)
    }

    override fun N(
        eventTime: AnalyticsListener.EventTime,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData
    ) {
        impl.logger?.logLoadCompleted(eventTime.realtimeMs, loadEventInfo.dataSpec.uri)
    }

    override fun onRenderedFirstFrame(
        eventTime: AnalyticsListener.EventTime,
        output: Any,
        renderTimeMs: Long
    ) {
        // firstFrameTime is -1 after each load or stop, so only the first call after that computes
        // it, and later calls reuse the stored value. Example: loadStartTime 10000 and a current
        // time of 10850 give 850 ms.
        if (impl.firstFrameTime <= 0) {
            val totalTimeToFirstFrame = System.currentTimeMillis() - impl.loadStartTime
            impl.firstFrameTime = totalTimeToFirstFrame
        }

        impl.logger?.logRenderedFirstFrame(impl.firstFrameTime, impl.currentUrl)

        impl.hlsListenerRef?.get()?.onFrameRendered(
            timeReq = impl.firstFrameTime.toString(),
            adapterPosition = impl.selectedTrackIndex,
            playerQuality = impl.qualityName
        )

        // reportPlaybackStats returns early after its first run until sizeReported is cleared, so
        // repeated frames here do not repeat the stats.
        impl.reportPlaybackStats()
        impl.indexProvider?.onFirstFrame()
    }

    override fun n(
        eventTime: AnalyticsListener.EventTime,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData
    ) {
        impl.logger?.logLoadCanceled(eventTime.realtimeMs, loadEventInfo.dataSpec.uri)
    }

    override fun p(
        eventTime: AnalyticsListener.EventTime,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData
    ) {
        impl.logger?.logLoadStarted(eventTime.realtimeMs, loadEventInfo.dataSpec.uri)
    }

    override fun onPlayWhenReadyChanged(
        eventTime: AnalyticsListener.EventTime,
        playWhenReady: Boolean,
        reason: Int
    ) {
        impl.logger?.logPlayWhenReadyChanged(playWhenReady, reason)
    }

    override fun onBandwidthEstimate(
        eventTime: AnalyticsListener.EventTime,
        totalLoadTimeMs: Int,
        totalBytesLoaded: Long,
        bitrateEstimate: Long
    ) {
        impl.logger?.logBandwidthEstimate()
    }
}
