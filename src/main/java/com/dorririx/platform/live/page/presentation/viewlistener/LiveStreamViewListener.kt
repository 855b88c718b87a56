/*
 * Acts as the live page's HostSelectionListener and turns stream-view events into calls on three
 * collaborators. LivePageNavigator handles moving between screens, LiveNavigationView handles
 * login gating, deferral and window changes, and LiveNavigationDataListener handles analytics and
 * shared stream state. Plain event methods such as onJoinClick act at once, while the factory
 * methods return callbacks that the view invokes later. One CommentListener is built first and is
 * reused both directly and inside LiveStreamClickListener. profileNavigator is kept separate from
 * navigator and is used only by onProfileClicked.
 */
package com.dorririx.platform.live.page.presentation.viewlistener

import android.app.Activity
import com.dorririx.common.guestlogin2.PaywallLoginRequest
import com.dorririx.common.guestlogin2.SelfieLoginRequest
import com.dorririx.common.live.comment.presentation.LiveCommentListener
import com.dorririx.core.live.data.LiveChannelStreamIdModel
import com.dorririx.platform.gifting.LiveGiftConfigModel
import com.dorririx.platform.live.billboard.data.models.BillboardOpenModeArgs
import com.dorririx.platform.live.page.data.dataclass.StreamHost
import com.dorririx.platform.live.page.data.widgetconfig.Streamer
import com.dorririx.platform.live.page.presentation.fragment.LiveNavigationView
import com.dorririx.platform.live.page.presentation.liveviews.hls.HlsAnalyticsListener
import com.dorririx.platform.live.page.presentation.navigator.LivePageNavigator
import com.dorririx.platform.live.paywall.data.PaywallConfigModel
import com.dorririx.platform.live.paywall.data.PaywallPitaraConfigModel
import com.dorririx.platform.live.page.presentation.viewlistener.StreamLogListener
import com.dorririx.platform.live.page.data.dataclass.LiveSelfieConfig
import livelistener.LiveAmaSource
import com.dorririx.platform.live.page.presentation.viewlistener.AmaListener
import lr.CommentActionListener
import stream.StreamConfig
import rx.ActionOneArgCallback
import rx.ActionTwoArgCallback
import rx.NoArgFunction
import navigationdata.LiveNavigationDataListener

/**
 * Builds the callbacks a live stream view uses. Some handlers are created once in fields and the
 * same instance is returned on every call. Others are built fresh on each call, so callers should
 * not rely on identity for those. Every log call goes through liveLogger. When it is
 * null, only the logging is skipped.
 */
class LiveStreamViewListener(
    private val navigationDataListener: LiveNavigationDataListener,
    imp: LivePageViewListenerImp,
    private val navigator: LivePageNavigator,
    private val navigationView: LiveNavigationView,
    private val amaSource: LiveAmaSource?,
    private val outerListener: LiveStoryViewListenerImpl,
    activity: Activity,
    private val profileNavigator: LivePageNavigator
) : HostSelectionListener {
    /**
     * This is built before liveCommentListener because that field wraps this same instance.
     * commentListener() returns it too, so both paths share one object.
     */
    private val commentListener = CommentListener(
        imp,
        navigator,
        navigationDataListener,
        navigationView
    )
    private val commentActionListener: CommentActionListener = CommentSuggestionListener(navigationDataListener)
    private val liveCommentListener = LiveStreamClickListener(navigator, navigationDataListener, commentListener)
    private val billboardClickAction = BillboardClickAction(navigator)
    /**
     * The selfie screen opens only through requireLogin, with a SelfieLoginRequest carrying the
     * config's creator name. The same callback is returned by every onSelfieClick() call.
     */
    private val selfieClickAction = ActionOneArgCallback<LiveSelfieConfig, Unit> {
        // Only the creator name goes into the login request. The full config is captured by the
        // inner lambda and reaches openSelfie when requireLoginAndRun runs it.
        navigationView.requireLoginAndRun(SelfieLoginRequest(it.creatorName)) {
            navigator.openSelfie(activity, it)
        }
    }

    /**
     * These handlers are created once per LiveStreamViewListener, so their getters below return
     * the same instance on every call.
     */
    private val hostDetailsAction = HostDetailsCallback(navigator)
    private val playbackStatsListener = PlaybackStatsListener(navigationDataListener)
    private val onRotateClickAction = RotateClickCallback(navigationDataListener)
    private val commentButtonClickAction = CommentButtonClickCallback(navigationDataListener)
    private val audioClickAction = AudioToggleCallback(navigationDataListener)
    private val trailerListener = TrailerListener(navigationDataListener)

    /**
     * A new AmaListener is built on each call, and amaSource, which may be null, is passed through
     * as it is.
     */
    override fun amaListener(): AmaListener {
        return AmaListener(amaSource, navigationView, outerListener, navigationDataListener)
    }

    override fun channelStreamIdListener() = StreamIdListener(navigator, navigationDataListener)

    override fun streamLogListener(): StreamLogListener = StreamLogListener(navigationDataListener)

    override fun commentListener() = commentListener

    override fun liveCommentListener(): LiveCommentListener = liveCommentListener

    override fun pitaraListener() = PitaraListener(navigator, navigationDataListener)

    /**
     * Returns the cached PlaybackStatsListener, so every HLS analytics caller shares the one
     * instance made at construction.
     */
    override fun hlsAnalyticsListener(): HlsAnalyticsListener {
        return playbackStatsListener
    }

    override fun trailerListener(): TrailerListener {
        return trailerListener
    }

    override fun commentActionListener() = commentActionListener

    /**
     * The transaction-done step is also gated on login, using PaywallLoginRequest. A new callback is
     * returned per call.
     */
    override fun paywallTransactionDone(): ActionOneArgCallback<PaywallPitaraConfigModel, Unit> {
        return ActionOneArgCallback {
            navigationView.requireLoginAndRun(PaywallLoginRequest()) {
                navigator.onPaywallTransactionDone(it)
            }
        }
    }
    /**
     * PaywallJoinNowCallback and GiftsClickCallback are rebuilt on each call, each with the
     * navigation view and navigator it needs.
     */
    override fun paywallJoinNowClick(): ActionOneArgCallback<PaywallConfigModel, Unit> {
        return PaywallJoinNowCallback(
            navigationView,
            navigator
        )
    }

    override fun giftsClick(): ActionOneArgCallback<LiveGiftConfigModel, Unit> {
        return GiftsClickCallback(
            navigationView,
            navigator,
            navigationDataListener
        )
    }

    override fun onViewPause(): NoArgFunction<Unit> {
        return ViewPauseCallback(navigationDataListener, navigator)
    }

    override fun onDoubleTap(): ActionOneArgCallback<LiveChannelStreamIdModel?, Unit> {
        return DoubleTapCallback(navigationDataListener)
    }

    override fun billboardClick(): ActionOneArgCallback<BillboardOpenModeArgs, Unit> {
        return billboardClickAction
    }

    override fun onLikeClick(): ActionOneArgCallback<LiveChannelStreamIdModel?, Unit?> {
        return LikeClickCallback(navigationDataListener)
    }

    /**
     * The click is logged before the stream opens. streamId may be null and is passed to
     * openLiveStream unchanged.
     */
    override fun onJoinClick(src: String, streamId: String?, channelId: String?) {
        navigationDataListener.liveLogger?.logJoinButtonClick(src, streamId, channelId)
        navigator.openLiveStream(streamId)
    }

    /**
     * timerTill is forwarded untouched, and when liveLogger is null no upcoming session is started
     * through it.
     */
    override fun startUpcomingSession(timerTill: Int) {
        navigationDataListener.liveLogger?.startUpcomingSession(timerTill)
    }

    /**
     * Uses profileNavigator rather than navigator, and the two may be different instances.
     */
    override fun onProfileClicked(): ActionOneArgCallback<String, Unit> {
        return ProfileClickCallback(profileNavigator)
    }

    override fun onSelfieClick(): ActionOneArgCallback<LiveSelfieConfig, Unit> {
        return selfieClickAction
    }

    override fun onHostDetailsClick(): ActionTwoArgCallback<String, List<StreamHost>, Unit> {
        return hostDetailsAction
    }

    override fun commentButtonClick(): NoArgFunction<Unit> {
        return commentButtonClickAction
    }

    override fun onWatchButtonClick(): NoArgFunction<Unit> {
        return WatchButtonCallback(navigationView)
    }

    override fun onMoreButtonClicked(): NoArgFunction<Unit> {
        return MoreButtonCallback(navigationView)
    }

    /**
     * Source info and the analytics argument are fetched at call time, so they describe the page
     * as it is when the hosts change. Null hosts or counts pass through as given.
     */
    override fun onHostsUpdated(hosts: List<StreamHost>?, previousHostsCount: Int?, hostsCount: Int?) {
        navigationDataListener.liveLogger
            ?.updateHosts(
                hosts,
                previousHostsCount,
                hostsCount,
                navigationDataListener.getSourceInfo(),
                navigationDataListener.getAnalyticsArgument()
            )
    }

    /**
     * A new StreamIdUpdateCallback is made on each call, as are the double-tap, like and
     * view-pause callbacks above.
     */
    override fun onStreamIdUpdate(): ActionOneArgCallback<String, Unit> {
        return StreamIdUpdateCallback(navigationDataListener)
    }

    /**
     * Only logging happens here. A null userId skips it, and no profile screen is opened.
     */
    override fun onViewProfile(userId: String?, source: String) {
        if (userId != null) {
            navigationDataListener.liveLogger
                ?.logViewProfile(
                    userId, source,
                    navigationDataListener.getAnalyticsArgument(),
                    navigationDataListener.getSourceInfo()
                )
        }
    }

    override fun onStreamingStart(): NoArgFunction<Unit> {
        return StreamingStartCallback(navigationView)
    }

    override fun audioClick(): ActionOneArgCallback<Boolean, Unit> {
        return audioClickAction
    }

    override fun onRotateClick(): NoArgFunction<Unit> {
        return onRotateClickAction
    }
    /**
     * streamId, channelId and hostId may each be null, and they are logged as given.
     */
    override fun onUserStreamView(src: String, streamId: String?, channelId: String?, hostId: String?) {
        navigationDataListener.liveLogger?.logUserStreamView(src, streamId, channelId, hostId)
    }

    /**
     * Returns a fresh callback on each call, and the boolean is forwarded to setStatusBarLight as
     * given.
     */
    override fun setStatusBarColor(): ActionOneArgCallback<Boolean, Unit> {
        return ActionOneArgCallback { navigationView.setStatusBarLight(it) }
    }

    /**
     * The config, including null, is stored on navigationDataListener unchanged.
     */
    override fun onStreamConfig(config: StreamConfig?) {
        navigationDataListener.setStreamConfig(config)
    }
    /**
     * The streamer is stored before the listener is notified, so anything the listener reads from
     * the streamer store already holds it. A null streamer is stored as null and logged with null
     * ids.
     */
    override fun onStreamerReminder(src: String, streamer: Streamer?) {
        navigationDataListener.getStreamerStore().setStreamer(streamer)
        navigationDataListener.liveLogger?.logRemindMeClick(src, streamer?.streamId, streamer?.timeStamp)
        navigationDataListener.getStreamerListener().onStreamer(streamer)
    }

    override fun onSwipeEvent() {
        navigationDataListener.liveLogger?.logSwipeEvent()
    }

    /**
     * CrossClickAction, like the watch and more-button callbacks above, is a new object on each
     * call.
     */
    override fun onCrossClick(): NoArgFunction<Unit> {
        return CrossClickAction(navigationView)
    }

    /**
     * This only logs, and nothing is shown or dismissed here.
     */
    override fun onRequestToJoinSnackbarVisible(streamId: String?, channelId: String?) {
        navigationDataListener.liveLogger
            ?.logRequestToJoinSnackbarVisible(streamId, channelId)
    }
}
