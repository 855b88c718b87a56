/*
 * Binds a live story's playback, host list, paywall state and side panels to a controller and two
 * delegated views. setupLiveSource fetches the live source, then starts HLS analytics, schedules
 * the offline countdown, and launches the RTM and message collectors. Host presence arrives
 * through hlsListener and RTC events: hosts are added at once, but removed only after a per-uid
 * delay, and the host list is cleared if nobody joins within five seconds. Paywall state is pushed
 * on the controller's invite flow and mirrored into liveState by observePaywallState.
 * pauseController cancels the tracked jobs and closes the repository, and reStartLiveFlow reopens
 * it.
 */
package com.dorririx.platform.live.page.presentation.liveviews.databinding

import live.events.CommerceTilesEvent
import android.content.Context
import android.util.ArrayMap
import ads.AdsPlacementType
import ads.BannerAdRequest
import ads.BannerAdsApi
import com.dorririx.bannerads_api.BannerAdsView
import com.dorririx.common.gson.GsonParser
import com.dorririx.common.live.data.AmaPageDataModel
import com.dorririx.common.live.invite.StreamInvite
import com.dorririx.core.rtmmodel.AmaToggleData
import com.dorririx.core.rtmmodel.CommerceTilesData
import com.dorririx.core.rtmmodel.KillStreamRtmData
import com.dorririx.core.rtmmodel.MulticastHostData
import com.dorririx.common.network.NetworkResult
import com.dorririx.common.utils.throttleLatestKotlin
import com.dorririx.platform.R
import com.dorririx.core.extentions.orFalse
import com.dorririx.platform.gifting.LiveGiftConfigModel
import com.dorririx.platform.live.billboard.data.models.BillboardOpenModeArgs
import com.dorririx.platform.live.page.data.dataclass.LiveStoryPaywallResponse
import com.dorririx.platform.live.page.data.dataclass.LiveStoryResponse
import com.dorririx.platform.live.page.data.dataclass.LiveStoryResultPayload
import com.dorririx.platform.live.page.data.dataclass.StreamHost
import com.dorririx.platform.live.page.domain.HostDataMapper
import com.dorririx.platform.live.page.domain.LiveStoryController
import com.dorririx.platform.live.page.presentation.liveviews.hls.HlsPlaybackListener
import com.dorririx.platform.live.pitara.presentation.model.CoinPitaraRedeemData
import com.dorririx.platform.live.pitara.presentation.model.PitaraBottomSheetModel
import com.dorririx.platform.live.pitara.presentation.model.PitaraResponseData
import com.dorririx.platform.rsdk.data.TabType
import com.dorririx.dorririx_core_live.datalayer.agora.events.AgoraEvent
import com.dorririx.dorririx_core_live.datalayer.agora.events.UserJoinedEvent
import com.dorririx.dorririx_core_live.datalayer.agora.events.UserOfflineEvent
import com.dorririx.dorririx_core_live.datalayer.agora.events.HostStreamState
import creation.CreationConfigManager
import app.gating.AppLevelFeatures
import app.gating.LiveFeatureGates
import hostevents.HostEventCount
import hostevents.HostEventDispatch
import hostevents.HostEventWrapper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import liveconfig.HostOfflineConfig
import liveinfo.LiveInfoModel
import paywall.PaywallState
import resource.ResourceProvider
import storyview.LiveStoryContentView
import storyview.LiveStoryView
import widgetconfig.buildLiveFeatures
import java.util.concurrent.ConcurrentHashMap

/**
 * Most calls here resolve to the delegated LiveStoryView and LiveStoryContentView. When
 * liveWidgetViewConfig is null, most steps quietly do nothing.
 */
class LiveStoryContentDataBinding(
    private val context: Context,
    private val liveFeatReg: LiveFeatureGates,
    liveStoryView: LiveStoryView,
    liveStoryContentView: LiveStoryContentView,
    private val creationConfigManager: CreationConfigManager?,
    private val appGatingFeatReg: AppLevelFeatures,
) : LiveStoryView by liveStoryView,
    LiveStoryContentView by liveStoryContentView {

    /**
     * Created on first use; read only for the pinned "joined" message text.
     */
    private val resourceProvider: ResourceProvider
            by lazy(ResourceProviderInitializer)

    /**
     * Created on first use by loadBannerAds or clearBannerAds.
     */
    private val bannerAdsApi: BannerAdsApi
            by lazy(BannerAdsApiProvider)

    /**
     * The countdown started after the live source is set up. Any creator coming online cancels it,
     * so the host list is cleared only if nobody joins within five seconds.
     */
    private var offlineEventJob: Job? = null
    /**
     * Each observer keeps its job so that a second start cancels the earlier collector instead of
     * running both. pauseController cancels these six jobs.
     */
    private var setupLiveSourceJob: Job? = null
    private var streamJob: Job? = null
    private var observeLiveStateJob: Job? = null
    private var observeTrailerStateJob: Job? = null
    private var observePaywallStateJob: Job? = null
    private var observeLiveStreamingJob: Job? = null
    /**
     * Set from outside through setAmaToggle; supplies the AMA cost and its enabled flag.
     */
    private var amaToggleData: AmaToggleData? = null
    /**
     * Raised by a paywall response on the live state flow and consumed on the next chat flow
     * emission.
     */
    private var trailerPending = false

    /**
     * Pending host-removal timers, keyed by RTC uid. A new offline event for a uid replaces its
     * timer, and an online event cancels and drops it.
     */
    private var jobsByUserId = ConcurrentHashMap<Int, Job?>()

    /**
     * The latest multicast data per rtcId, kept so that a host who joins later can be filled in by
     * addStreamHost.
     */
    private var multicastHosts: MutableList<MulticastHostData> = ArrayList()

    /**
     * Never reassigned here; returned by getSourceName.
     */
    private var source = "live"

    /**
     * Mirrors the last state put on the invite flow, whether it was emitted here or collected by
     * observePaywallState. It starts as Idle.
     */
    private var liveState: PaywallState = PaywallState.Idle

    val hlsListener: HlsPlaybackListener = object : HlsPlaybackListener {
        // The uid and its new state are wrapped and routed by userOffline according to the state's
        // type.
        override fun onHostStreamStateChanged(hostStreamState: HostStreamState, uid: Int) {
            userOffline(HostEventDispatch(uid, hostStreamState))
        }

        // The message is ignored; the uid reaches onCreatorOnline through the count wrapper.
        override fun onHostJoined(uid: Int, message: String?) {
            handleHostEvent(HostEventWrapper(HostEventCount(uid)))
        }

        // The muted icon shows only at exactly 0f. For example, a volume of 0.01f counts as sound.
        override fun onVolumeIndication(volume: Float) {
            setAudioIcon(volume == 0f)
        }
    }

    private fun startHlsPlayback() {
        // Reports the HLS state as started. Nothing happens if any listener in the chain is null.
        liveStoryViewListener?.getLiveStreamViewListener()?.hlsAnalyticsListener()?.onHlsStateChanged(true)
    }

    /**
     * Runs only after a successful fetchLiveSource. startPlayback is reached twice in this
     * sequence, through restoreHlsPlayer and through initLiveController. observeRtm and
     * observeMessageRtm only launch collectors and return.
     */
    private suspend fun observerEvent() {
        onLiveStartedEvent()
        restoreHlsPlayer()
        observeRtm()
        observeMessageRtm()
        initLiveController()
    }

    private fun checkForKillStream(killStreamRtm: KillStreamRtmData) {
        // Acts only when the kill targets the logged-in user; kills aimed at other users are
        // ignored.
        if (killStreamRtm.getTargetId() != LiveStoryController.loginUserConfig.id) {
            return
        }
        // The creator is blacklisted before the UI is cleared and the repository is closed and
        // reopened.
        liveWidgetViewConfig?.cbUserDet?.id?.let { LiveStoryController.addToBlacklist(it) }
        widgetCoroutineScope?.launch {
            clearLiveUi()
            liveStoryController?.closeRepository()
            reStartLiveFlow()
        }
    }

    private fun onCreatorOnline(uid: Int) {
        // Nothing happens while there is no widget config, so no host is added and no join is
        // reported.
        if (liveWidgetViewConfig == null) return
        // Cancelling both timers means a host who drops and rejoins within the offline delay is
        // never removed.
        offlineEventJob?.cancel()
        jobsByUserId[uid]?.cancel()
        jobsByUserId.remove(uid)
        addStreamHost(uid)
        // The join report and the pinned message run off the main thread, after the host is
        // already in the list.
        widgetCoroutineScope?.launch(Dispatchers.IO) {
            liveStoryController?.onUserJoin(
                liveWidgetViewConfig?.liveStoryDet?.channelId,
                liveWidgetViewConfig?.liveStoryDet?.streamId
            )
            // The "joined" message is shown only once per creator
            if (!LiveStoryController.isJoinedMessageShown(liveWidgetViewConfig?.cbUserDet?.id)) {
                // The flag is set after sending, keyed by creator id, so later joins of the same
                // creator skip the message.
                liveStoryController?.sendPinnedMessage(resourceProvider.getString(R.string.joined))
                LiveStoryController.setJoinedMessageShown(liveWidgetViewConfig?.cbUserDet?.id)
            }
        }
    }

    private fun markTrailerPending(response: LiveStoryResponse) {
        // Responses of other types leave an earlier flag as it is.
        if (response is LiveStoryPaywallResponse) {
            trailerPending = true
        }
    }

    private fun flushPendingTrailer() {
        // Several paywall responses before one chat emission still give a single updateLiveState
        // call, after which the flag is reset.
        if (trailerPending) {
            updateLiveState()
            trailerPending = false
        }
    }

    private fun handleHostEvent(event: HostEventWrapper) {
        // The count's value is treated as the uid.
        onCreatorOnline(event.count.value)
    }

    /** Marks the host list inactive when no host is present */
    private fun clearHostList() {
        val list = liveWidgetViewConfig?.hostConfig?.hosts
        // Proceeds only when the list is null or empty. If a host joined during the countdown,
        // nothing is changed.
        if (!list.isNullOrEmpty()) return
        liveWidgetViewConfig?.let { config ->
            config.hostConfig?.hosts?.clear()
            config.hostConfig?.hasHosts = false
        }
        refreshRepository()
    }

    private fun removeStreamHost(uid: Int) {
        // removed is true only when a host with this uid was in the list. Otherwise the diff
        // reports a null uid.
        val removed = liveWidgetViewConfig?.hostConfig?.hosts
            ?.let { hosts -> hosts.firstOrNull { it.uuid == uid }?.let { hosts.remove(it) } ?: false }

        // hasHosts turns false only when a non-null list has become empty.
        if (liveWidgetViewConfig?.hostConfig?.hosts?.isEmpty() == true) {
            liveWidgetViewConfig?.hostConfig?.hasHosts = false
        }
        // Diff mode 1 marks a removal. In this file, 0 marks an add, 2 an update and -1 a full
        // clear.
        onHostsChanged(liveWidgetViewConfig?.hostConfig?.hosts, if (removed == true) uid else null, 1)
        refreshRepository()
    }

    /** Offline countdown handling */
    private fun scheduleOfflineEvent() {
        // Only one countdown runs at a time; starting again restarts the five seconds.
        offlineEventJob?.cancel()
        offlineEventJob = widgetCoroutineScope?.launch {
            delay(5000)
            clearHostList()
        }
    }

    private fun hasValidPaywall(): Boolean {
        // Returns false whenever the paywall feature is off, whatever the paywall data holds.
        if (liveFeatReg.paywallFeature.isEnabled) {
            // All three are required: the paywall feature flag, a paywall object, and both its
            // price in coins and its free watch time (as the paywall view reads them).
            if (liveWidgetViewConfig?.liveStoryDet?.paywall != null &&
                liveWidgetViewConfig?.liveStoryDet?.paywall?.coinsRequired != null &&
                liveWidgetViewConfig?.liveStoryDet?.paywall?.freeWatchTime != null
            ) {
                return true
            }
        }
        return false
    }

    private suspend fun initLiveController() {
        liveStoryController?.startPlayback()
    }

    fun handleCommerceTiles(raw: String?, clear: Boolean) {
        // A clear with no payload hides the tiles, and any payload is parsed and shown even when
        // clear is true. A null payload without clear, or JSON that parses to null, changes
        // nothing.
        if (clear && raw == null) {
            hideCommerceTiles()
        } else if (raw != null) {
            val data = GsonParser.fromJson(raw, CommerceTilesData::class.java)
            if (data != null)
                showCommerceTiles(data)
        }
    }

    private fun addStreamHost(uid: Int) {
        // Without a config no host is tracked, so a join before the config exists is lost.
        val config = liveWidgetViewConfig ?: return

        // Hosts are unique by uuid; a repeated join does not add a second entry or send a diff.
        val existing = config.hostConfig?.hosts?.firstOrNull { it.uuid == uid }

        if (existing == null) {
            val host = StreamHost(uid)
            // If multicast data for this uid arrived before the join, it fills the new host now.
            multicastHosts.firstOrNull { it.rtcId == uid }?.let {
                HostDataMapper.update(host, it)
            }
            // If the host list itself is null, the host is not stored, but the diff is still sent.
            config.hostConfig?.hosts?.add(host)
            onHostsChanged(config.hostConfig?.hosts, uid, 0)
        }

        // Set on every join, including a repeated join of a host already listed.
        config.hostConfig?.hasHosts = true

        // The refresh happens when the list holds exactly one host. Adding a second host (size 2)
        // does not refresh, but a repeated join of a sole host does.
        if (config.hostConfig?.hosts?.size == 1) {
            refreshRepository()
        }
    }

    private fun userOffline(event: HostEventDispatch) {
        // Events of any other state type are ignored.
        when (event.state) {
            is UserJoinedEvent -> {
                onCreatorOnline(event.uid)
            }

            is UserOfflineEvent -> {
                // The host is removed only if it stays offline for the configured delay
                jobsByUserId[event.uid]?.cancel()
                // The previous timer for this uid is replaced. A join before the delay ends
                // cancels it in onCreatorOnline.
                jobsByUserId[event.uid] = widgetCoroutineScope?.launch {
                    delay(HostOfflineConfig.getOfflineDelayMs())
                    removeStreamHost(event.uid)
                }
            }

            is AgoraEvent -> {
                // Other RTC events only pass the stream uid to analytics.
                liveStoryViewListener?.getLiveStreamViewListener()?.hlsAnalyticsListener()?.onStreamUidReceived(event.uid)
            }

            else -> Unit
        }
    }

    private fun updateMulticastHost(data: String?) {
        // A null or unparseable payload is dropped.
        val hostData =
            GsonParser.fromJson(data, MulticastHostData::class.java) ?: return
        // Replacing by rtcId keeps one entry per host, so the latest data wins.
        multicastHosts.firstOrNull { it.rtcId == hostData.rtcId }?.let { multicastHosts.remove(it) }
        multicastHosts.add(hostData)
        val host = liveWidgetViewConfig?.hostConfig?.hosts
            ?.firstOrNull { it.uuid == hostData.rtcId }
        // Data for a host not yet in the stream list is only stored, for addStreamHost to apply
        // later.
        if (host != null) {
            HostDataMapper.update(host, hostData)
            onHostsChanged(liveWidgetViewConfig?.hostConfig?.hosts, hostData.rtcId, 2)
        }
    }

    private fun NetworkResult<out LiveStoryResponse>.hasLiveStories(): Boolean {
        // True only for a success whose payload is a LiveStoryResultPayload with non-empty items.
        // Loading, error and other payload types give false.
        if (this is NetworkResult.Success && data is LiveStoryResultPayload) {
            return !(data as? LiveStoryResultPayload)?.items.isNullOrEmpty()
        }
        return false
    }

    /** Observers */
    private fun observeLiveState() {
        observeLiveStateJob?.cancel()
        // Only paywall responses matter here; they are flagged for the next chat emission.
        observeLiveStateJob = widgetCoroutineScope?.launch {
            liveStoryController?.getLiveStateFlow()?.collect { result ->
                if (result is NetworkResult.Success) markTrailerPending(result.data)
            }
        }
    }

    private fun observeLiveStreamingAndVisibleJob() {
        observeLiveStreamingJob?.cancel()
        observeLiveStreamingJob = widgetCoroutineScope?.launch {
            // If either flow is missing, nothing is collected and the loading view keeps its
            // state.
            val liveStateFlow = liveStoryController?.getLiveStateFlow() ?: return@launch
            val trailerStateFlow = liveStoryController?.getChatFlow() ?: return@launch
            // The chat value is ignored and serves only as a trigger. combine emits only after
            // both flows have emitted at least once, so loading is shown while no live stories are
            // present.
            combine(liveStateFlow, trailerStateFlow) { liveResult, _ -> liveResult.hasLiveStories() }
                .collect { hasLiveStories -> setLoadingVisible(!hasLiveStories) }
        }
    }

    private suspend fun observeMessageRtm() {
        // These five collectors are not stored in the job fields, so pauseController does not
        // cancel them; they stop only with the widget scope.
        widgetCoroutineScope?.launch {
            liveStoryController?.getKillStreamFlow()?.collect { killStreamRtm ->
                checkForKillStream(killStreamRtm)
            }
        }
        widgetCoroutineScope?.launch {
            liveStoryController?.getMulticastHostFlow()?.collect { hostJson ->
                updateMulticastHost(hostJson)
            }
        }
        widgetCoroutineScope?.launch {
            // Bursts are throttled to at most one delivered message per 2000 ms, keeping the
            // latest one.
            liveStoryController?.getMessageFlow()?.throttleLatestKotlin(2000L)?.collect { message ->
                onRtmEvent(message)
            }
        }
        widgetCoroutineScope?.launch {
            liveStoryController?.getLiveCountFlow()?.collect { liveCount ->
                onLiveCount(liveCount)
            }
        }
        widgetCoroutineScope?.launch {
            // The same channel flow is also collected unthrottled in observeRtm for onRtmMessage;
            // here it is throttled for onHostRtmMessage.
            liveStoryController?.getChannelMessageFlow()?.throttleLatestKotlin(2000L)?.collect { message ->
                onHostRtmMessage(message)
            }
        }
    }

    private fun observePaywallState() {
        observePaywallStateJob?.cancel()
        observePaywallStateJob = widgetCoroutineScope?.launch {
            // This also collects the states this class emits itself, so liveState ends up holding
            // HostsUpdated and LiveCountUpdated values too.
            liveStoryController?.getInviteFlow()?.collect { state ->
                liveState = state
            }
        }
    }

    private fun observeRtm() {
        // The connection runs on the Default dispatcher, apart from the collectors launched below.
        widgetCoroutineScope?.launch(Dispatchers.Default) {
            liveStoryController?.connectRtm()
        }

        widgetCoroutineScope?.launch {
            liveStoryController?.getChannelMessageFlow()?.collect { message ->
                onRtmMessage(message)
            }
        }

        widgetCoroutineScope?.launch {
            // The channels' events: the commerce tiles' announcements reach the story, and a host
            // the RTC channel reports joined is a host online on the stream.
            liveStoryController?.getEventFlow()?.collect { event ->
                when (event) {
                    is CommerceTilesEvent -> handleCommerceTiles(event.data, event.isSynced)
                    is UserJoinedEvent -> hlsListener.onHostJoined(event.rtcHost.uid, null)
                    else -> Unit
                }
            }
        }
    }

    private fun observeTrailerState() {
        observeTrailerStateJob?.cancel()
        observeTrailerStateJob = widgetCoroutineScope?.launch {
            // Any chat emission applies a paywall update that was deferred by the live state
            // observer.
            liveStoryController?.getChatFlow()?.collect {
                flushPendingTrailer()
            }
        }
    }

    suspend fun restoreHlsPlayer() {
        // Restarts playback through the controller; it does nothing if there is no controller.
        liveStoryController?.startPlayback()
    }

    fun updateLiveState() {
        // A story with a trailer model keeps its current paywall state.
        if (liveWidgetViewConfig?.liveStoryDet?.contextTrailerModel != null) return
        // Shown requires a valid paywall, creation enabled, and the create tab enabled. A null
        // creationConfigManager counts as disabled, so the state falls to Hidden.
        if (hasValidPaywall() &&
            creationConfigManager?.isCreationEnabled().orFalse() &&
            appGatingFeatReg.isCreateTabEnabled.isEnabled
        ) {
            liveState = PaywallState.Shown
            liveStoryController?.getInviteFlow()?.tryEmit(PaywallState.Shown)
            return
        }
        liveState = PaywallState.Hidden
        liveStoryController?.getInviteFlow()?.tryEmit(PaywallState.Hidden)
    }

    /** Stop active streams and cleanup */
    suspend fun pauseController() {
        // Cancelling the observers first stops them from reacting to the teardown steps below.
        setupLiveSourceJob?.cancel()
        streamJob?.cancel()
        observeLiveStateJob?.cancel()
        observeTrailerStateJob?.cancel()
        observePaywallStateJob?.cancel()
        observeLiveStreamingJob?.cancel()

        clearLiveUi()
        liveWidgetViewConfig?.hostConfig?.hosts?.clear()
        // Mode -1 reports the full clear, with no single uid.
        onHostsChanged(liveWidgetViewConfig?.hostConfig?.hosts, null, -1)
        // Runs on its own scope, so cancelling the widget scope does not stop the leave report.
        // resetViewer and closeRepository do not wait for it.
        CoroutineScope(Dispatchers.IO).launch {
            liveStoryController?.onUserLeave(
                liveWidgetViewConfig?.liveStoryDet?.channelId,
                liveWidgetViewConfig?.liveStoryDet?.streamId
            )
        }
        liveStoryController?.resetViewer()
        liveStoryController?.closeRepository()
    }

    suspend fun reStartLiveFlow() {
        // Launches the work and returns at once.
        widgetCoroutineScope?.launch {
            liveWidgetViewConfig?.liveFeatures =
                buildLiveFeatures(liveWidgetViewConfig, getLiveFeatReg())
            liveStoryController?.openRepository()
            // The refresh runs 1000 ms after the repository opens.
            delay(1000)
            refreshRepository()
        }
    }

    fun getAmaPageData() = AmaPageDataModel(
        amaToggleData?.cost,
        liveWidgetViewConfig?.liveStoryDet?.channelId,
        liveWidgetViewConfig?.liveStoryDet?.streamId
    )

    fun setEndedState() {
        // Hidden is written locally and emitted, so liveState is right even before the collector
        // sees the emission.
        liveState = PaywallState.Hidden
        liveStoryController?.getInviteFlow()?.tryEmit(PaywallState.Hidden)
    }

    fun getBillboardArgs(): BillboardOpenModeArgs? {
        // Returns null when the config, story details, streamId or channelId is missing; the title
        // may still be null.
        val config = liveWidgetViewConfig ?: return null

        val liveStoryDet = config.liveStoryDet ?: return null
        val streamId = liveStoryDet.streamId ?: return null
        val channelId = config.liveStoryDet?.channelId ?: return null
        val title = config.liveStoryDet
            ?.billboardConfig
            ?.creatorName

        return BillboardOpenModeArgs(channelId, streamId, title)
    }

    /** Top-level observers */
    fun observeAllStreams() {
        // Each observer cancels its previous job, so calling this again restarts the observers
        // instead of doubling them.
        observeLiveState()
        observeTrailerState()
        observePaywallState()
        observeLiveStreamingAndVisibleJob()
    }

    suspend fun sendCommentToRtm(msg: String?, modStatus: String?): Boolean {
        // A null message or status returns false without sending. A null controller also gives
        // false.
        return liveStoryController?.sendComment(msg ?: return false, modStatus ?: return false) == true
    }

    fun setAmaToggle(toggleData: AmaToggleData?) {
        amaToggleData = toggleData
    }

    fun getLiveFeatReg() = liveFeatReg

    /** How the stream is shown, for the viewed log: behind a paywall or free. */
    fun showTypePremium(): String = if (hasValidPaywall()) "premium" else "regular"

    /** The story came on the screen: its live source is set up unless it already is. */
    fun onContentVisible() = setupLiveSource()

    fun onPaywallOpened() {
        // Shown is set directly, whatever the paywall checks in updateLiveState would decide.
        liveState = PaywallState.Shown
        liveStoryController?.getInviteFlow()?.tryEmit(PaywallState.Shown)
    }

    fun setupLiveSource() {
        // Returns early once a source is set, so repeated visibility does not fetch again.
        if (liveStoryController?.isLiveSourceSet() == true) return

        // A fetch still in progress is cancelled before a new one starts.
        setupLiveSourceJob?.cancel()
        setupLiveSourceJob = widgetCoroutineScope?.launch {

            // Loading is emitted before the fetch, so observers show loading while it runs.
            liveStoryController?.getLiveStateFlow()?.tryEmit(NetworkResult.Loading())

            val isSuccess = liveStoryController?.fetchLiveSource()

            // A false or null result, including one with no controller, emits an Error with an
            // empty exception and starts none of the listeners.
            if (isSuccess == true) {
                startHlsPlayback()
                onLiveVisible()
                scheduleOfflineEvent()
                observerEvent()
            } else {
                liveStoryController?.getLiveStateFlow()?.tryEmit(NetworkResult.Error(Exception()))
            }
        }
    }

    fun getGiftConfig(): LiveGiftConfigModel? {
        // Every id, including the viewer's user id, is required; otherwise there is no gift
        // config.
        val config = liveWidgetViewConfig ?: return null
        val liveStoryDet = config.liveStoryDet ?: return null
        val streamId = liveStoryDet.streamId ?: return null
        val channelId = config.liveStoryDet?.channelId ?: return null
        val userId = config.cbUserDet?.id ?: return null
        return LiveGiftConfigModel(streamId, channelId, userId)
    }

    /** Build Pitara bottom sheet model from redeem data */
    fun buildPitaraSheet(pitaraData: PitaraResponseData?): PitaraBottomSheetModel? {
        // Both the response and its pitara must be present. Redeem data of another type is passed
        // as null.
        if (pitaraData != null && pitaraData.pitara != null) {
            return PitaraBottomSheetModel(
                isAmaEnabled(),
                getAmaPageData(),
                getGiftConfig(),
                pitaraData.pitaraRedeemData as? CoinPitaraRedeemData
            )
        }
        return null
    }

    fun dispatchHostDiff(
        hosts: List<StreamHost>?,
        diffMode: Int?,
    ) {
        // Host diffs are published only while a valid paywall exists.
        if (hasValidPaywall()) {
            liveStoryController?.getInviteFlow()?.tryEmit(PaywallState.HostsUpdated(hosts, diffMode))
        }
    }

    /**
     * Built from the current config, the live count and the billboard gate.
     */
    fun getSelfieConfig() = LiveInfoModel.from(
        liveWidgetViewConfig,
        liveCount,
        isBillboardEnabled()
    )

    fun getSourceName() = source

    fun getStreamInvitesList(): List<StreamInvite>? = liveStoryController?.getInviteList()

    fun clearBannerAds() {
        // Clears ads by setting the shared flow's value to null.
        bannerAdsApi.bannerAdsFlow.value = null
    }

    fun dispatchLiveCount(count: Long?) {
        // Published on the invite flow, so observePaywallState also stores it in liveState.
        liveStoryController?.getInviteFlow()?.tryEmit(PaywallState.LiveCountUpdated(count))
    }

    fun loadBannerAds(adsView: BannerAdsView, liveCardId: String?, streamId: String?, tab: TabType?) {
        // The stream_id property is taken from the config; the streamId parameter is passed
        // separately as the last argument.
        val property = ArrayMap<String, String?>()
        property["live_card_id"] = liveCardId
        property["stream_id"] = liveWidgetViewConfig?.liveStoryDet?.streamId
        property["channel_id"] = liveWidgetViewConfig?.liveStoryDet?.channelId
        // Tabs other than For You and Explore request the ad with a null placement.
        val type = when (tab) {
            TabType.ForYouTab -> AdsPlacementType.Home
            TabType.ExploreTab -> AdsPlacementType.Explore
            else -> null
        }
        bannerAdsApi.loadAd(
            adsView,
            BannerAdRequest(liveWidgetViewConfig?.liveStoryDet?.streamId, type).build(),
            property,
            streamId
        )
    }

    fun isAmaEnabled() =
        liveFeatReg.getAmaFeature().isEnabled &&
                amaToggleData?.isEnabled.orFalse()

    fun isBillboardEnabled() =
        liveFeatReg.getBillboardFeature().isEnabled &&
                liveWidgetViewConfig?.liveStoryDet?.billboardConfig?.enabled.orFalse() &&
                appGatingFeatReg.isBillboardEnabled.isEnabled

    fun isCreatorLiveEnabled() =
        liveFeatReg.getCreatorLiveFeature().isEnabled &&
                liveWidgetViewConfig?.liveStoryDet?.isCreatorLive.orFalse() &&
                creationConfigManager?.isCreationEnabled().orFalse() &&
                appGatingFeatReg.isCreateTabEnabled.isEnabled

    fun isStateEndedOrIdle(): Boolean =
        liveState !is PaywallState.Hidden && liveState !is PaywallState.Idle

    fun isSelfieEnabled() =
        liveFeatReg.getSelfieFeature().isEnabled &&
                liveWidgetViewConfig?.liveStoryDet?.selfieConfig?.enabled.orFalse() &&
                appGatingFeatReg.isSelfieEnabled.isEnabled
}
