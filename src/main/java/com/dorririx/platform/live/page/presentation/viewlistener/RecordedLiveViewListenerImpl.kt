/*
 * Backs the recorded-stream card. Player and card events go to the player logger or the live
 * logger held by the navigation data listener, and navigation goes to the two navigators and the
 * navigation view. The buffering, HLS and comment listeners and the resume callback are created
 * once and returned as the same instance each time. The data source, pause listener, cross-click
 * action and double-tap listener are new objects on each call. Both loggers are nullable: when a
 * logger is null, its logging steps are skipped, but navigation still runs.
 */
package com.dorririx.platform.live.page.presentation.viewlistener

import com.dorririx.common.live.comment.presentation.LiveCommentListener
import com.dorririx.core.live.data.LiveChannelStreamIdModel
import com.dorririx.platform.live.page.data.dataclass.ReplayVideoQualityModel
import com.dorririx.platform.live.page.presentation.fragment.LivePageNavigationView
import com.dorririx.platform.live.page.presentation.liveviews.hls.HlsAnalyticsListener
import com.dorririx.platform.live.page.presentation.navigator.LivePageNavigator
import lr.ChannelStreamIdListener
import stream.StreamConfig
import rx.ActionOneArgCallback
import rx.NoArgFunction
import liveconfig.LiveWidgetViewConfig
import navigationdata.LiveNavigationDataListener

class RecordedLiveViewListenerImpl(
    private val liveNavigationDataListener: LiveNavigationDataListener,
    livePageViewListenerImp: LivePageViewListenerImp,
    private val livePageNavigator: LivePageNavigator,
    private val navigationView: LivePageNavigationView,
    private val livePageLandingNavigator: LivePageNavigator
) : RecordedLiveViewListener {

    /**
     * getBufferingListener returns this object. It is built from the same view listener,
     * navigator, data listener and view as the other listeners.
     */
    private val bufferingListenerImpl: CommentListener = CommentListener(
        livePageViewListenerImp,
        livePageNavigator,
        liveNavigationDataListener,
        navigationView
    )

    private val hlsPlaybackLogger: HlsPlaybackLogger = HlsPlaybackLogger(liveNavigationDataListener)

    private val recordedCommentListenerImpl: LiveCommentListener = RecordedCommentListener(livePageNavigator, liveNavigationDataListener)

    /**
     * On resume the callback makes three calls in order: onLiveStart, then a session started with
     * the "recorded_card" source, then a "recorded_card_start" card event. Each call reads
     * liveLogger again, so a null logger skips that step only.
     */
    private val viewResumeCallback = object : ActionOneArgCallback<LiveWidgetViewConfig?, Unit?> {
        override fun invoke(config: LiveWidgetViewConfig?) {
            liveNavigationDataListener.liveLogger?.onLiveStart(config)
            liveNavigationDataListener.liveLogger?.startLiveSession(
                config,
                "recorded_card"
            )
            liveNavigationDataListener.liveLogger?.logLiveCardEvent(config, "recorded_card_start")
        }
    }

    /**
     * Player-control events go to playerLogger rather than liveLogger. When playerLogger is null,
     * the event is dropped.
     */
    override fun logPlayerEvent(event: String?, sourceName: String?, videoUrl: String?) {
        liveNavigationDataListener.playerLogger?.sendControlPanelImpression(event, sourceName, videoUrl)
    }

    override fun logStreamQuality(
        streamQuality: String,
        sourceName: String?,
        bufferHealth: String?,
        position: String?
    ) {
        liveNavigationDataListener.playerLogger?.sendStreamQualityImpression(streamQuality, sourceName, bufferHealth, position)
    }

    override fun logQualitySelection(
        streamQuality: String,
        bitrate: String,
        optionSelected: String,
        availableQualities: String?,
        sourceName: String?
    ) {
        liveNavigationDataListener.playerLogger?.sendQualityOptionClick(
            streamQuality,
            bitrate,
            optionSelected,
            availableQualities,
            sourceName
        )
    }

    override fun logRecordedClick(
        clickSource: String,
        videoTimestamp: Long?,
        channelId: String?,
        streamId: String?
    ) {
        liveNavigationDataListener.playerLogger?.sendPlayerClick(
            clickSource,
            videoTimestamp,
            channelId,
            streamId
        )
    }

    /**
     * Returns null when playerLogger is null, as well as when the logger has no session id.
     */
    override fun getLogSessionId(): String? {
        return liveNavigationDataListener.playerLogger?.liveSessionId
    }

    /**
     * Builds a new RecordedLiveListener on each call, bound to livePageNavigator rather than the
     * landing navigator.
     */
    override fun getRecordedDataSource(): ChannelStreamIdListener {
        return RecordedLiveListener(livePageNavigator, liveNavigationDataListener)
    }

    /**
     * The CTA is logged before the live stream opens, using the same streamId that is passed to
     * openLiveStream.
     */
    override fun onRecordedStreamUpdate(streamId: String?, cta: String?, sourceName: String?) {
        liveNavigationDataListener.liveLogger?.logStreamCta(streamId, cta, sourceName)
        // The stream opens through the landing navigator, not through livePageNavigator.
        livePageLandingNavigator.openLiveStream(streamId)
    }

    override fun setRecordedData(config: StreamConfig?) {
        // Stores the config, which may be null, on the shared data listener, where other listeners
        // that use it can read it.
        liveNavigationDataListener.setStreamConfig(config)
    }

    override fun getPauseListener(): ActionOneArgCallback<LiveWidgetViewConfig?, Unit?> {
        return object : ActionOneArgCallback<LiveWidgetViewConfig?, Unit?> {
            override fun invoke(viewConfig: LiveWidgetViewConfig?) {
                // The page is closed first. The four logging calls then run with the same
                // viewConfig in this order: the "recorded_card_end" event, video stop, session
                // info, and stop.
                livePageNavigator.closeLive()
                liveNavigationDataListener.liveLogger?.logLiveEvent(
                    viewConfig,
                    "recorded_card_end"
                )
                liveNavigationDataListener.liveLogger?.logVideoStop(viewConfig)
                liveNavigationDataListener.liveLogger?.updateSessionInfo(viewConfig)
                liveNavigationDataListener.liveLogger?.onLiveStop(viewConfig)
            }
        }
    }

    /**
     * Returns the cached callback, so the same instance is handed out on every call.
     */
    override fun getViewResumeListener(): ActionOneArgCallback<LiveWidgetViewConfig?, Unit?> {
        return viewResumeCallback
    }

    override fun getCommentListener(): LiveCommentListener {
        return recordedCommentListenerImpl
    }

    override fun getBufferingListener(): CommentListener {
        return bufferingListenerImpl
    }

    override fun getHlsListener(): HlsAnalyticsListener {
        return hlsPlaybackLogger
    }

    override fun onReplayQualitiesLoaded(replayVideoQualityModelList: MutableList<ReplayVideoQualityModel>) {
        // The quality list is passed to the navigator as is, and no sorting or filtering happens
        // here.
        livePageNavigator.showQualities(replayVideoQualityModelList)
    }

    override fun onClose() {
        // Closing calls navigationView.close, while the cross action below calls dismiss instead.
        navigationView.close()
    }

    override fun getCrossClickAction(): NoArgFunction<Unit> {
        // Builds a new function on each call. The function dismisses the navigation view when it
        // is invoked.
        return NoArgFunction { navigationView.dismiss() }
    }

    override fun getDoubleTapListener(): ActionOneArgCallback<LiveChannelStreamIdModel?, Unit?> {
        // Builds a new callback on each call. A null model is passed straight to logDoubleTap.
        return object : ActionOneArgCallback<LiveChannelStreamIdModel?, Unit?> {
            override fun invoke(models: LiveChannelStreamIdModel?) {
                liveNavigationDataListener.liveLogger?.logDoubleTap(models)
            }
        }
    }

    override fun navigateTo(url: String?) {
        // Hands the url, which may be null, to the navigation view.
        navigationView.navigateTo(url)
    }
}
