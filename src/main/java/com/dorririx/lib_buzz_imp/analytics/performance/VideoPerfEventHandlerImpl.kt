/*
 * Gathers playback statistics for one video and reports them as a string map through extras.
 * Player callbacks store the latest bandwidth, resolution, bitrate, position and similar values,
 * and keep the first url, first buffering moment and first seek position. onEnded derives
 * first-frame latency and watch duration from the url and buffering timestamps. Reading extras
 * first ranks the re-buffering periods and sums their total, and onRelease clears everything for
 * the next video.
 */
package com.dorririx.lib_buzz_imp.analytics.performance

import app.analytics3.MediaResolution
import app.analytics3.ReBufferingTime
import app.analytics3.VideoPlayerListener
import buzz.serialization.PerfEventDataParser
import com.dorririx.lib_buzz_api.BuzzPlatformFactory
import com.dorririx.lib_serialization.AppSerializer

class VideoPerfEventHandlerImpl(
    private val perfEventDataParser: PerfEventDataParser,
    private val appSerializer: AppSerializer
) : VideoPlayerListener {

    private val platform by lazy { BuzzPlatformFactory.createPlatform() }
    private val eventData by lazy { VideoEventData() }
    private var active = false
    private var urlTime: Long? = null
    private var readyTime: Long? = null

    override val isReady: Boolean get() {
        return active
    }

    override val extras: HashMap<String, String?> get() {
        return if (isAnalyticsEnabled()) {
            // Sorting runs before each conversion so the reported list and total come from the
            // current re-buffering periods.
            sortSegments()
            eventData.toMap(appSerializer)
        } else hashMapOf()
    }

    override fun onRelease() {
        eventData.reset()
        setTracking(false)
        urlTime = null
        readyTime = null
    }

    // longest re-buffering periods first; the total is summed, then only the first five are kept
    private fun sortSegments() {
        // A list of zero or one periods is already in order, so sorting is skipped.
        if (1 < eventData.reBufferingList.size) {
            eventData.reBufferingList.sortWith(SegmentDurationComparator())
        }
        // For example, periods 0–300 and 500–600 give a total of 300 + 100 = 400.
        eventData.reBufferingTime = eventData.reBufferingList.sumOf { it.endTime - it.startTime }
        // The total above still counts every period, while the list shrinks to at most five
        // entries.
        eventData.reBufferingList = eventData.reBufferingList.take(5).toCollection(ArrayList())
    }

    override fun onBandwidthChanged(bandwidth: Long) {
        if (isAnalyticsEnabled()) {
            eventData.bandwidth = bandwidth
        }
    }

    override fun onUrlChanged(url: String?) {
        // Only the first url after a release is kept, because a set urlTime blocks later writes;
        // it is the base for both latency and watch duration.
        if (isAnalyticsEnabled() && urlTime == null) {
            eventData.url = url
            urlTime = platform.getCurrentTimeMillis()
        }
    }

    override fun onDroppedFrames(count: Int?) {
        if (isAnalyticsEnabled()) {
            count?.let { eventData.loopCount = it }
        }
    }

    override fun onFpsChanged(fps: Float?) {
        if (isAnalyticsEnabled()) {
            // Null and -1 are both ignored, so the last real frame rate stays.
            fps?.takeIf { it != -1F }?.let { eventData.fps = it }
        }
    }

    override fun onBuffering() {
        // Only the first buffering moment is stored, and onEnded uses it as the end of the
        // first-frame latency.
        if (isAnalyticsEnabled() && readyTime == null) {
            readyTime = platform.getCurrentTimeMillis()
        }
    }

    override fun onResolutionChanged(width: String, height: String) {
        if (isAnalyticsEnabled())
            eventData.resolution = MediaResolution(
                height = height,
                width = width
            )
    }

    override fun onLiveChanged(isLive: Boolean) {
        if (isAnalyticsEnabled()) eventData.isLive = isLive
    }

    override fun onBitrateChanged(bitrate: Int?) {
        if (isAnalyticsEnabled()) bitrate?.let { eventData.bitrate = it }
    }

    override fun onSeek(position: Long?) {
        if (isAnalyticsEnabled() && position != null) {
            // -1 marks that no seek has been seen, so only the first position is kept.
            if (eventData.firstSeekPos == -1L) eventData.firstSeekPos = position
        }
    }

    override fun onProtocolChanged(protocol: String) {
        if (isAnalyticsEnabled()) eventData.protocol = protocol
    }

    override fun onPlayerError(error: String?) {
        error?.let {
            if (isAnalyticsEnabled())
                // Messages are cut to at most 128 characters; a 300-character message keeps its
                // first 128, and a shorter one is kept whole.
                eventData.error = it.substring(
                    0, it.length.coerceAtMost(128)
                )
        }
    }

    override fun onDurationChanged(duration: Long?) {
        if (isAnalyticsEnabled()) eventData.duration = duration
    }

    override fun onPositionChanged(position: Long?) {
        if (isAnalyticsEnabled()) {
            position?.let { eventData.playPosition = it }
        }
    }

    override fun onEnded() {
        if (isAnalyticsEnabled()) {
            readyTime?.let { st ->
                urlTime?.let { et ->
                    // time from the url to the first buffering, never below zero
                    if (eventData.firstFrameLatency == -1L)
                        // For example, a url at 1000 and buffering at 1250 give 250, while
                        // buffering stamped at 900 is raised to 1000 and gives 0.
                        eventData.firstFrameLatency =
                            st.coerceAtLeast(et).minus(et)
                }
            }

            urlTime?.let {
                // Each call recomputes the duration from the first url, e.g. url at 1000 and end
                // at 61000 give 60000.
                eventData.watchDuration = platform.getCurrentTimeMillis().minus(it)
            }
        }
    }

    override fun setTracking(enabled: Boolean) {
        active = enabled
    }

    private class SegmentDurationComparator :
        Comparator<ReBufferingTime> {
        override fun compare(o1: ReBufferingTime, o2: ReBufferingTime): Int {
            // Compares o2 against o1, so longer periods sort first; a 300 ms period comes before a
            // 100 ms one.
            return (o2.endTime - o2.startTime).compareTo(o1.endTime - o1.startTime)
        }
    }


}
