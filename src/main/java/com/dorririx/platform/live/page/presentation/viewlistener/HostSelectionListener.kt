package com.dorririx.platform.live.page.presentation.viewlistener

import com.dorririx.common.live.comment.presentation.LiveCommentListener
import com.dorririx.core.live.comment.presentation.CommentViewListener
import com.dorririx.core.live.data.LiveChannelStreamIdModel
import com.dorririx.platform.gifting.LiveGiftConfigModel
import com.dorririx.platform.live.billboard.data.models.BillboardOpenModeArgs
import com.dorririx.platform.live.page.data.dataclass.LiveSelfieConfig
import com.dorririx.platform.live.page.data.dataclass.StreamHost
import com.dorririx.platform.live.page.data.widgetconfig.Streamer
import com.dorririx.platform.live.page.presentation.liveviews.hls.HlsAnalyticsListener
import com.dorririx.platform.live.paywall.data.PaywallConfigModel
import com.dorririx.platform.live.paywall.data.PaywallPitaraConfigModel
import lr.ChannelStreamIdListener
import livestream.AmaClickListener
import lr.CommentActionListener
import pitaraevents.PitaraEventListener
import rx.ActionOneArgCallback
import rx.ActionTwoArgCallback
import rx.NoArgFunction
import stream.StreamConfig

/**
 * What a live stream's views reach the page through: the listeners of its parts (comments, AMA,
 * pitara, player analytics, trailer, stream logs), the actions of its controls (gifts, paywall,
 * billboard, host details, selfie, profile, audio, rotate, close) and the stream's events to log.
 */
interface HostSelectionListener {
    fun amaListener(): AmaClickListener

    fun channelStreamIdListener(): ChannelStreamIdListener

    fun streamLogListener(): StreamLogListener

    fun commentListener(): CommentViewListener

    fun liveCommentListener(): LiveCommentListener

    fun pitaraListener(): PitaraEventListener

    fun hlsAnalyticsListener(): HlsAnalyticsListener

    fun trailerListener(): TrailerListener

    fun commentActionListener(): CommentActionListener

    fun paywallTransactionDone(): ActionOneArgCallback<PaywallPitaraConfigModel, Unit>

    fun paywallJoinNowClick(): ActionOneArgCallback<PaywallConfigModel, Unit>

    fun giftsClick(): ActionOneArgCallback<LiveGiftConfigModel, Unit>

    fun onViewPause(): NoArgFunction<Unit>

    fun onDoubleTap(): ActionOneArgCallback<LiveChannelStreamIdModel?, Unit>

    fun billboardClick(): ActionOneArgCallback<BillboardOpenModeArgs, Unit>

    fun onLikeClick(): ActionOneArgCallback<LiveChannelStreamIdModel?, Unit?>

    fun onJoinClick(src: String, streamId: String?, channelId: String?)

    fun startUpcomingSession(timerTill: Int)

    fun onProfileClicked(): ActionOneArgCallback<String, Unit>

    fun onSelfieClick(): ActionOneArgCallback<LiveSelfieConfig, Unit>

    fun onHostDetailsClick(): ActionTwoArgCallback<String, List<StreamHost>, Unit>

    fun commentButtonClick(): NoArgFunction<Unit>

    fun onWatchButtonClick(): NoArgFunction<Unit>

    fun onMoreButtonClicked(): NoArgFunction<Unit>

    fun onHostsUpdated(hosts: List<StreamHost>?, previousHostsCount: Int?, hostsCount: Int?)

    fun onStreamIdUpdate(): ActionOneArgCallback<String, Unit>

    fun onViewProfile(userId: String?, source: String)

    fun onStreamingStart(): NoArgFunction<Unit>

    fun audioClick(): ActionOneArgCallback<Boolean, Unit>

    fun onRotateClick(): NoArgFunction<Unit>

    fun onUserStreamView(src: String, streamId: String?, channelId: String?, hostId: String?)

    fun setStatusBarColor(): ActionOneArgCallback<Boolean, Unit>

    fun onStreamConfig(config: StreamConfig?)

    fun onStreamerReminder(src: String, streamer: Streamer?)

    fun onSwipeEvent()

    fun onCrossClick(): NoArgFunction<Unit>

    fun onRequestToJoinSnackbarVisible(streamId: String?, channelId: String?)
}
