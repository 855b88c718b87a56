package com.dorririx.platform.live.page.presentation.viewlistener

import com.dorririx.common.live.comment.presentation.LiveCommentListener
import com.dorririx.core.live.comment.presentation.CommentViewListener
import com.dorririx.core.live.data.LiveChannelStreamIdModel
import com.dorririx.platform.live.page.data.dataclass.ReplayVideoQualityModel
import com.dorririx.platform.live.page.presentation.liveviews.hls.HlsAnalyticsListener
import liveconfig.LiveWidgetViewConfig
import lr.ChannelStreamIdListener
import rx.ActionOneArgCallback
import rx.NoArgFunction
import stream.StreamConfig

/**
 * What a recorded stream's views reach the page through: the player's analytics, the listeners of
 * its comments, player and stream, its resume/pause/close/double-tap actions, a CTA that opens the
 * live stream, a link, and the replay's qualities.
 */
interface RecordedLiveViewListener {
    fun logPlayerEvent(event: String?, sourceName: String?, videoUrl: String?)

    fun logStreamQuality(streamQuality: String, sourceName: String?, bufferHealth: String?, position: String?)

    fun logQualitySelection(
        streamQuality: String,
        bitrate: String,
        optionSelected: String,
        availableQualities: String?,
        sourceName: String?
    )

    fun logRecordedClick(clickSource: String, videoTimestamp: Long?, channelId: String?, streamId: String?)

    fun getLogSessionId(): String?

    fun getRecordedDataSource(): ChannelStreamIdListener

    fun onRecordedStreamUpdate(streamId: String?, cta: String?, sourceName: String?)

    fun setRecordedData(config: StreamConfig?)

    fun getPauseListener(): ActionOneArgCallback<LiveWidgetViewConfig?, Unit?>

    fun getViewResumeListener(): ActionOneArgCallback<LiveWidgetViewConfig?, Unit?>

    fun getCommentListener(): LiveCommentListener

    fun getBufferingListener(): CommentViewListener

    fun getHlsListener(): HlsAnalyticsListener

    fun onReplayQualitiesLoaded(replayVideoQualityModelList: MutableList<ReplayVideoQualityModel>)

    fun onClose()

    fun getCrossClickAction(): NoArgFunction<Unit>

    fun getDoubleTapListener(): ActionOneArgCallback<LiveChannelStreamIdModel?, Unit?>

    fun navigateTo(url: String?)
}
