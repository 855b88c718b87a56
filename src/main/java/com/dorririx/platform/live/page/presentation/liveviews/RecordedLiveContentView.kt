/*
 * Runs the replay screen for a recorded live stream. The init block inflates the layout and wires
 * the header, like, share, CTA and audio controls, and updateView binds the current config into
 * the player and header. performResume and performPause bracket each visible session. Resume logs
 * the view, shows the controls, schedules the overlay timers, loads mid-roll and banner ads and
 * starts comment replay. Pause cancels every pending coroutine job, releases the controller and ad
 * state, and drops the ad listeners. The hide timer, the touch handler and LiveFullScreenHelper
 * all lead back to setFullScreenMode, which switches the title, player controls, like count,
 * comments, like, share and CTA together.
 */
package com.dorririx.platform.live.page.presentation.liveviews

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.transition.Fade
import android.transition.Transition
import android.transition.TransitionManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout

import adsapi.MidRollAdsListener
import com.google.android.exoplayer2.c0_2
import com.dorririx.common.baseui.StreamConfig
import com.dorririx.common.extentions.gone
import com.dorririx.common.extentions.invisible
import com.dorririx.common.extentions.setOnClick
import com.dorririx.common.extentions.visible
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.common.utils.ScreenUtils
import com.dorririx.platform.R
import com.dorririx.platform.base.extentions.intOrZero
import com.dorririx.platform.base.extentions.longOrZero
import com.dorririx.platform.base.extentions.orEmptyString
import com.dorririx.core.extentions.orFalse
import com.dorririx.core.extentions.setVisibleIf
import com.dorririx.platform.feed.util.IconUnitAnimationManager
import com.dorririx.platform.live.page.data.dataclass.ReplayVideoQualityModel
import com.dorririx.platform.live.page.data.dataclass.StreamHost
import com.dorririx.platform.live.page.presentation.liveviews.hls.HlsPlaybackListener
import com.dorririx.platform.live.utils.LiveFullScreenHelper
import com.dorririx.platform.logger.FullScreenToggleSource
import com.dorririx.platform.rsdk.data.TabType
import com.dorririx.platform.utility.formatCount
import com.dorririx.dorririx_core_live.datalayer.agora.events.HostStreamState

import contextcard.contextCardInitialDelay
import contextcard.contextCardRepeatDelay

import databinding.RecordedLiveContentBinding

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import player.HlsEventListener
import com.dorririx.homeImpl.shop.HlsPlayer
import player.HlsProgressListener

import timestamp.LiveTimestampFormatter

import ui.showText

/**
 * View for recorded (replay) live streams.
 */
class RecordedLiveContentView(
    context: Context, attrs: AttributeSet?
) : BaseRecordedLiveContentView(context, attrs) {

    /**
     * Assigned in init right after the layout params are set; every setup call that follows in
     * init reads it, so inflation must stay ahead of them.
     */
    private lateinit var binding: RecordedLiveContentBinding
    /**
     * Created on first access and given this view; the player, the quality list and the
     * replay-enabled flag used across this class are all read through it.
     */
    private val dataBindingLazy = lazy { RecordedLiveContentDataBinding(this) }
    private val recordedLiveContentDataBinding: RecordedLiveContentDataBinding by dataBindingLazy
    /**
     * Each of these lazy lookups resolves on first use. revampConfig and resourceProvider are
     * first read inside handleHeaderViews during init, so the component holder must be ready when
     * this view is constructed.
     */
    private val liveRevampLoggerLazy = lazy {
        FeatureRegistriesComponentHolder.getComponent().getLiveRevampLogger()
    }
    private val liveRevampLoggerProvider by liveRevampLoggerLazy
    private val revampConfigLazy = lazy {
        FeatureRegistriesComponentHolder.getComponent().getLiveRevampConfig()
    }
    private val revampConfig by revampConfigLazy
    private val resourceProviderLazy = lazy {
        FeatureRegistriesComponentHolder.getComponent().getResourceProvider()
    }
    private val resourceProvider by resourceProviderLazy
    private val liveRegLazy = lazy {
        FeatureRegistriesComponentHolder.getComponent().getLiveRegistry()
    }
    private val liveReg by liveRegLazy

    /**
     * Guards applyControlVisibility so that a repeated VISIBLE request is ignored while the
     * controls are already shown.
     */
    private var controlsVisible = false
    /**
     * Read by initPlayback to decide whether to start the context-card timer; performPause clears
     * it and performResume sets it again.
     */
    private var streamActive = true
    /**
     * Makes initPlayback run its body once per session; performPause resets it so the next resume
     * can trigger it again.
     */
    private var overlayTriggered = false
    private var fullScreenActive = false
    /**
     * Holds the one pending overlay-hide timer; hideOverlayAfterDelay cancels it before starting a
     * new one, so only the most recent timer ever fires.
     */
    private var hideOverlayJob: Job? = null
    /**
     * Both ad listeners are built in initMidRollListeners on each resume and nulled in
     * performPause; loadMidRollAds runs after they are built, so it receives a non-null listener.
     */
    private var midRollListener: MidRollAdsListener? = null
    private var progressTimerListener: CircularTimerView.TimerProgressListener? = null
    private var contextCardJob: Job? = null
    private var pollJob: Job? = null
    private var replayJob: Job? = null
    /**
     * Built once in handleHeaderViews during init; calls elsewhere go through ?. so a missing
     * helper turns them into no-ops.
     */
    private var fullScreenHelper: LiveFullScreenHelper? = null

    /**
     * While the user scrubs, the pending hide is cancelled so the overlay stays up. When the scrub
     * ends, the timer restarts from its full delay.
     */
    private val onSeek: (Boolean) -> Unit = { isSeeking: Boolean ->
        if (isSeeking) {
            hideOverlayJob?.cancel()
        } else {
            hideOverlayAfterDelay()
        }
    }

    init {
        // The view fills its ConstraintLayout parent.
        layoutParams = ConstraintLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // The layout is inflated with this view as parent, so its children attach directly to it.
        binding = RecordedLiveContentBinding.inflate(LayoutInflater.from(context), this)
        // Header setup runs first because it creates fullScreenHelper, which the later listeners
        // and the touch handler rely on.
        handleHeaderViews()
        setupLikeButton()
        setupShareButton()
        setupDisableCommentBackground()
        initListeners()
        binding.headerView.backButton?.setOnClickListener { onBackClick() }
        // Seeking, comment-view taps and CTA taps are wired once here; the player's own start-up
        // wiring waits for startStreaming.
        binding.hlsVideoView.setOnSeek(onSeek)
        binding.hlsVideoView.commentView.setListeners(::toggleFullScreen)
        binding.streamCtaButton.setOnClickListener { onStreamCtaClick() }
    }

    /**
     * Starts a 300 ms fade scoped to the title only, begun on the root. Each setTitle calls this
     * before it changes the title's visibility, so that change animates.
     */
    private fun beginTitleTransition() {
        val fadeTranstion: Transition = Fade()
        fadeTranstion.duration = 300
        fadeTranstion.addTarget(binding.tvTitle)
        TransitionManager.beginDelayedTransition(binding.root as ViewGroup, fadeTranstion)
    }

    /**
     * Shared by the hide timer and the helper's delayed callback; both end by switching the player
     * out of full mode and bringing back the like, share, comments and CTA.
     */
    private val onFullScreen: () -> Unit = { setFullScreenMode(false) }

    /**
     * The settings-opened event is logged only when qualities exist, with the view size as text,
     * for example a 1080 by 1920 view gives "1080 x 1920". The quality list is shown either way,
     * even when it is empty.
     */
    private val onSettingsClicked: () -> Unit = {
        val sortedQualities: List<ReplayVideoQualityModel> =
            recordedLiveContentDataBinding.getSortedQualities()
        if (sortedQualities.isNotEmpty()) {
            liveStoryViewListener?.getRecordedLiveViewListener()?.onSettingsOpened(
                "$width x $height",
                recordedLiveWidgetViewConfig?.liveStoryDet?.channelId,
                recordedLiveWidgetViewConfig?.liveStoryDet?.streamId,
                recordedLiveWidgetViewConfig?.liveStoryDet?.id
            )
        }
        liveStoryViewListener?.getRecordedLiveViewListener()?.showQualityList(sortedQualities)
    }

    /**
     * Passed to the player view in updateView; it reacts only to playback start and volume
     * changes.
     */
    private val hlsListener: HlsPlaybackListener = object : HlsPlaybackListener {
        override fun onHostStreamStateChanged(hostStreamState: HostStreamState, state: Int) {}

        // Stores the player and stream id in the data binding, then seeds the comment view's
        // replay time from the player, using 0 when the player or its value is null. After that it
        // marks the user as joined and notifies the listener.
        override fun onPlaybackStarted(state: Int, streamId: String?) {
            val player = recordedLiveContentDataBinding.getPlayer()
            val playerInstance = player?.getExoPlayer() as? c0_2
            recordedLiveContentDataBinding.setPlaybackInfo(playerInstance, streamId)
            binding.hlsVideoView.commentView.setReplayTime(
                playerInstance?.e().longOrZero()
            )
            markUserJoined()
            notifyStreamStarted()
        }

        // Only a volume of exactly 0 shows the mute icon; any other value, such as 0.3, shows the
        // unmute icon.
        override fun onVolumeChanged(volume: Float) {
            setAudioIcon(volume == 0f)
        }
    }

    /**
     * Each touch cancels the helper's pending action, restarts the overlay-hide timer and
     * schedules a fresh full-screen callback, so continued touching keeps pushing both back.
     */
    private val handlePlayerOnTouchEvent: () -> Unit = {
        fullScreenHelper?.cancelPending()
        hideOverlayAfterDelay()
        fullScreenHelper?.enableFullScreenAfterDelay(widgetCoroutineScope, onFullScreen)
    }

    /**
     * Installed on the player by startCommentsReplay. On each progress tick it passes the story's
     * channel, stream, start time and the current position to the comment view, so comments follow
     * the playback position.
     */
    private val streamListener = object : HlsProgressListener {
        override fun onProgress(
            value: Float, position: Long, duration: Long, streamId: String?
        ) {
            if (!recordedLiveContentDataBinding.isReplayEnabled()) return
            binding.hlsVideoView.commentView.startReplay(
                recordedLiveWidgetViewConfig?.liveStoryDet?.channelId,
                recordedLiveWidgetViewConfig?.liveStoryDet?.streamId,
                recordedLiveWidgetViewConfig?.liveStoryDet?.startTimeMs,
                position
            )
        }
    }

    /**
     * Installed together with the progress listener; on a player reset it shows the see-more view,
     * but only while replay is enabled.
     */
    private val commentResetListener = object : HlsEventListener {
        override fun onReset() {
            if (!recordedLiveContentDataBinding.isReplayEnabled()) return
            binding.hlsVideoView.commentView.showSeeMoreView()
        }
    }

    // ══════════════════════════════════════════════════════════════════════
    // Header / composed views
    // ══════════════════════════════════════════════════════════════════════

    private fun handleHeaderViews() {
        // Wires the header widgets into the base view, then hides the live viewer count and shows
        // the recorded count in its place.
        setCreatorProfileGroup(binding.headerView.creatorProfileGroup)
        setProfileWidget(binding.headerView.profileWidget)
        setLiveCountView(binding.headerView.liveRecordedCountView)
        binding.headerView.liveCountView?.gone()
        binding.headerView.liveRecordedCountView?.visible()
        setFollowButton(binding.headerView.followButton)
        // The helper gets a 5000 ms delay and this view's root view. Its callback forwards each
        // full-screen enter or exit to the overlay container.
        fullScreenHelper = LiveFullScreenHelper(
            context,
            revampConfig.isAutoFullScreenEnabled(),
            5_000L,
            rootView,
            liveRevampLoggerProvider,
            { isFullScreen ->
                if (isFullScreen) binding.overlayContainer.onFullScreenEnter()
                else binding.overlayContainer.onFullScreenExit()
            }
        )
        // Does nothing until a player has been set by startStreaming. The value returned by
        // toggleMute is forwarded to the audio-toggle callback.
        binding.headerView.audio?.setOnClick {
            val currentPlayer = recordedLiveContentDataBinding.getPlayer()
            if (currentPlayer != null) {
                val newVolume = currentPlayer.toggleMute()
                liveStoryViewListener?.getHostSelectionListener()?.getOnAudioToggle()?.invoke(newVolume)
            }
        }

        // Rounded pill with 2 dp corners for the like count. It stays gone until setLikeCount
        // decides to show it.
        binding.tvLikeCount.background = GradientDrawable().apply {
            cornerRadius = DimensionUtils.dpToPx(2).toFloat()
            setColor(
                resourceProvider.getColor(com.dorririx.common.R.color.strawberry)
            )
        }
        binding.tvLikeCount.gone()
    }

    private fun setupDisableCommentBackground() {
        // Translucent box with 8 dp corners and a 2 px stroke.
        binding.disableCommentView.background = GradientDrawable().apply {
            setColor(resourceProvider.getColor(com.dorririx.common.R.color.black_o_20))
            cornerRadius = DimensionUtils.dpToPx(8).toFloat()
            setStroke(2, resourceProvider.getColor(com.dorririx.common.R.color.white_o_40))
        }
    }

    private fun setupLikeButton() {
        // VISIBLE here is still overridden to GONE when the like-button feature flag is off.
        setLikeButtonVisibility(VISIBLE)
        binding.likeButton.setOnClickListener { onLikeClick() }
    }

    private fun onLikeClick() {
        // The reaction animation is launched in the widget scope before the like is reported and
        // counted.
        dispatchLikeReaction()
        sendLikeAction()
    }

    private fun setupShareButton() {
        setShareVisibility(VISIBLE)
        binding.shareButton.setOnClickListener { onShareClick() }
    }

    /**
     * Returns silently if either the recorded-live listener or its share listener is missing. A
     * missing live timestamp is sent as an empty string rather than null.
     */
    private fun onShareClick() {
        val recordedLiveViewListener =
            liveStoryViewListener?.getRecordedLiveViewListener() ?: return
        val share = recordedLiveViewListener.getShareListener() ?: return
        share.onShareClicked(
            recordedLiveWidgetViewConfig?.liveStoryDet?.shareLink,
            recordedLiveWidgetViewConfig?.cbUserDet?.userName,
            recordedLiveWidgetViewConfig?.cbUserDet?.profileImage?.getImageUrl("200x200"),
            recordedLiveWidgetViewConfig?.cbUserDet?.badge?.label,
            recordedLiveWidgetViewConfig?.liveTimestamp?.let { ts ->
                LiveTimestampFormatter.format(ts)
            }.orEmptyString(),
            recordedLiveWidgetViewConfig?.liveStoryDet?.streamId
        )
    }

    /**
     * Waits for the helper's delay, or 3000 ms when there is no helper, then runs onFullScreen.
     * Nothing is scheduled when widgetCoroutineScope is null.
     */
    private fun hideOverlayAfterDelay() {
        hideOverlayJob?.cancel()
        hideOverlayJob = widgetCoroutineScope?.launch {
            delay(fullScreenHelper?.getDelayMillis() ?: 3_000L)
            onFullScreen()
        }
    }

    /**
     * Both the global ads flag and the story's own flag must be true; a null story flag counts as
     * false.
     */
    private fun loadBannerAds(tabType: TabType?) {
        val isBannerAdsAllowed =
            FeatureRegistriesComponentHolder.getComponent().getAdsFeatureRegistry().isBannerAdsAllowed()
        if (isBannerAdsAllowed && liveWidgetViewConfig?.storyDet?.isBannerAdsEnabled.orFalse()) {
            dataBinding?.loadBannerAd(
                binding.bannerAdView,
                liveStoryViewListener?.getRecordedLiveViewListener()?.getPageSource(),
                tabType
            )
        }
    }

    private fun logReplayView() {
        // The fourth argument is always the literal "false" on this replay screen.
        liveRevampLoggerProvider.logLiveView(
            recordedLiveWidgetViewConfig?.liveStoryDet?.channelId,
            recordedLiveWidgetViewConfig?.liveStoryDet?.streamId,
            recordedLiveWidgetViewConfig?.sourceTag,
            "false"
        )
    }

    private fun loadMidRollAds(tabType: TabType?) {
        // Loads only when the story enables mid-roll ads, and hands over the listener built in
        // initMidRollListeners.
        if (liveWidgetViewConfig?.storyDet?.isMidRollAdsEnabled.orFalse()) {
            dataBinding?.loadMidRollAd(
                binding.midRollAdView,
                midRollListener,
                liveStoryViewListener?.getRecordedLiveViewListener()?.getPageSource(),
                tabType
            )
        }
    }

    private fun initMidRollListeners() {
        midRollListener = object : MidRollAdsListener {

            // A loaded ad starts the countdown. A failed load takes the finish path, so the player
            // resumes and the header comes back as if an ad had played.
            override fun onAdLoaded(isAdLoaded: Boolean) {
                if (isAdLoaded) {
                    widgetCoroutineScope?.launch { startAdTrigger() }
                } else {
                    widgetCoroutineScope?.launch { onMidRollFinished() }
                }
            }

            override fun onAdFinished() = onMidRollFinished()
        }
        // When the countdown ends, this hides the header and countdown UI, pauses the player, and
        // shows the ad container and the ad.
        progressTimerListener = object : CircularTimerView.TimerProgressListener {
            override fun onFinish() {
                binding.headerView.gone()
                binding.hlsVideoView.pauseForAd()
                binding.midRollContainerFl.visible()
                binding.adStartInIcon.gone()
                binding.adStartInContainerFl.gone()
                dataBinding?.showMidRollAd()
            }

            override fun onTick(progress: Long) {}
        }
    }

    override fun updateView() {
        // super runs first so the base view's config fields are in place before they are bound
        // here.
        super.updateView()
        binding.hlsVideoView.bind(
            recordedLiveWidgetViewConfig?.channelInfo,
            liveStoryViewListener?.getRecordedLiveViewListener()?.getHlsAnalyticsListener(),
            hlsListener,
            recordedLiveWidgetViewConfig?.cbUserDet
        )
        // The back button is only ever made visible here; when showCross is not true it keeps its
        // layout default.
        if (recordedLiveWidgetViewConfig?.uiConfig?.showCross == true)
            binding.headerView.backButton?.visible()
        binding.headerView.pitaraView?.apply {
            this.setPitaraInitialModel(
                recordedLiveWidgetViewConfig?.liveStoryDet?.pitaraInfo
            )
        }

        binding.headerView.attendees?.apply {
            this.setViewListener(
                liveStoryViewListener?.getRecordedLiveViewListener()?.getAttendeesViewListener()
            )
            this.setStreamInfo(
                recordedLiveWidgetViewConfig?.liveStoryDet?.streamId,
                recordedLiveWidgetViewConfig?.liveStoryDet?.channelId
            )
        }
        // The CTA button and the disabled-comment box are exclusive: a CTA text shows the button,
        // and no text shows the box.
        val ctaText = recordedLiveWidgetViewConfig?.liveStoryDet?.streamCta?.text
        if (ctaText != null) {
            binding.streamCtaButton.visible()
            binding.disableCommentView.gone()
            binding.streamCtaButton.text = ctaText
        } else {
            binding.disableCommentView.visible()
            binding.streamCtaButton.gone()
        }
        bindPlayerAndComments()
    }

    /**
     * With show true it makes the same choice as updateView. With false both views are hidden.
     * setFullScreenMode passes the inverse of full mode here.
     */
    private fun updateCtaVisibility(show: Boolean) {
        if (show) {
            val ctaText = recordedLiveWidgetViewConfig?.liveStoryDet?.streamCta?.text
            if (ctaText != null) {
                binding.streamCtaButton.visible()
                binding.disableCommentView.gone()
                binding.streamCtaButton.text = ctaText
            } else {
                binding.disableCommentView.visible()
                binding.streamCtaButton.gone()
            }
        } else {
            binding.disableCommentView.gone()
            binding.streamCtaButton.gone()
        }
    }

    /**
     * Stops at the first missing config, story or listener. A CTA with no url still reports a
     * click with a null url.
     */
    private fun onStreamCtaClick() {
        val config = recordedLiveWidgetViewConfig ?: return
        val data = config.liveStoryDet ?: return
        val listener = liveStoryViewListener ?: return
        val recordedLiveViewListener = listener.getRecordedLiveViewListener() ?: return
        recordedLiveViewListener.onStreamCtaClicked(
            data.streamCta?.url, data.streamId, data.channelId
        )
    }

    private fun startAdTrigger() {
        // The listener is attached before the 5000 ms countdown starts, so the end of the
        // countdown reaches onFinish.
        binding.adTriggerTimer.setProgressTimer(progressTimerListener)
        binding.adStartInContainerFl.visible()
        binding.adStartInIcon.visible()
        binding.adTriggerTimer.visible()
        binding.adTriggerTimer.startCountdown(5_000L, widgetCoroutineScope)
        dataBinding?.onAdTriggerStarted()
    }

    /**
     * Always a one-element list built from the creator's details; a null creatorCommId becomes 0.
     * performResume passes it to the header with 0 as the second argument.
     */
    private fun buildHostList(): List<StreamHost> {
        return listOf(
            StreamHost(
                recordedLiveWidgetViewConfig?.cbUserDet?.creatorCommId.intOrZero(),
                recordedLiveWidgetViewConfig?.cbUserDet?.userName,
                recordedLiveWidgetViewConfig?.cbUserDet?.profileInfo?.followerCount,
                recordedLiveWidgetViewConfig?.cbUserDet?.type,
                recordedLiveWidgetViewConfig?.cbUserDet?.id
            )
        )
    }

    private fun bindPlayerAndComments() {
        // Gives the player view the current listener and config, then connects the comment view to
        // the host-selection comment listener.
        binding.hlsVideoView.setRecordedLiveViewListener(
            liveStoryViewListener?.getRecordedLiveViewListener()
        )
        binding.hlsVideoView.setRecordedLiveWidgetViewConfig(recordedLiveWidgetViewConfig)
        binding.hlsVideoView.commentView.setViewListener(
            liveStoryViewListener?.getHostSelectionListener()?.getCommentViewListener()
        )
    }

    private fun markUserJoined() {
        // The join is recorded asynchronously in the widget scope and is skipped when the scope is
        // null.
        widgetCoroutineScope?.launch {
            recordedLiveStoryController?.markUserJoined(
                recordedLiveWidgetViewConfig?.liveStoryDet?.channelId,
                recordedLiveWidgetViewConfig?.liveStoryDet?.streamId
            )
        }
    }

    private fun notifyStreamStarted() {
        liveStoryViewListener?.getRecordedLiveViewListener()?.onStreamStarted()
    }

    // ══════════════════════════════════════════════════════════════════════
    // Full screen
    // ══════════════════════════════════════════════════════════════════════

    fun toggleFullScreen() {
        // Takes one of two paths. When the helper supports device full screen and the screen
        // allows it, the device state decides the direction. Otherwise the player's own full mode
        // decides.
        if (fullScreenHelper?.isFullScreenSupported() == true &&
            ScreenUtils.isFullScreenAllowed(context)
        ) {
            if (ScreenUtils.isFullScreen(context)) {
                // Leaving device full screen also switches the player out of full mode.
                fullScreenHelper?.exitFullScreen(true, FullScreenToggleSource.TAP)
                setFullScreenMode(false)
            } else {
                fullScreenHelper?.enterFullScreen(true, FullScreenToggleSource.TAP)
                // Entering device full screen schedules the helper's delayed callback, which later
                // switches the player out of full mode again.
                fullScreenHelper?.enableFullScreenAfterDelay(widgetCoroutineScope, onFullScreen)
                setFullScreenMode(true)
            }
        } else {
            // Fallback path: entering full mode also starts the hide timer, so the overlay leaves
            // on its own after the delay.
            val isFullScreen = binding.hlsVideoView.isFullMode()
            if (isFullScreen) {
                setFullScreenMode(false)
            } else {
                setFullScreenMode(true)
                hideOverlayAfterDelay()
            }
        }
    }

    /**
     * With true, the title shows and the player enters full mode, while the like count, comments,
     * like, share and CTA are hidden. With false each of these is reversed. For example,
     * onFullScreen passes false, which hides the title and brings back the like, share and CTA.
     */
    private fun setFullScreenMode(isFullMode: Boolean) {
        setTitle(isFullMode)
        setVideoControls(isFullMode)
        setLikeCount(!isFullMode)
        setCommentViewVisibility(!isFullMode)
        binding.likeButton.setVisibleIf(!isFullMode)
        binding.shareButton.setVisibleIf(!isFullMode)
        updateCtaVisibility(!isFullMode)
    }

    private fun setVideoControls(isFullMode: Boolean) {
        if (isFullMode) binding.hlsVideoView.enterFullMode() else binding.hlsVideoView.exitFullMode()
    }

    private fun setCommentViewVisibility(isFullMode: Boolean) {
        // Does nothing unless replay is enabled, so comment visibility is left as it is for
        // streams without replay.
        if (!recordedLiveContentDataBinding.isReplayEnabled()) return
        binding.hlsVideoView.commentView.setCanShow(isFullMode)
        binding.hlsVideoView.commentView.updateVisibility(isFullMode)
    }

    private fun setTitle(isFullMode: Boolean) {
        // The fade starts before the visibility change so the change animates.
        beginTitleTransition()
        if (isFullMode) {
            // Shows the story title.
            binding.tvTitle.showText(recordedLiveWidgetViewConfig?.liveStoryDet?.title)
        } else {
            binding.tvTitle.gone()
        }
    }

    // ══════════════════════════════════════════════════════════════════════
    // Audio / like / share
    // ══════════════════════════════════════════════════════════════════════

    private fun setAudioIcon(mute: Boolean) {
        // Picks the mute icon when mute is true and the unmute icon otherwise.
        binding.headerView.audio?.setImageResource(
            if (mute) R.drawable.ic_mute_video else R.drawable.ic_unmute_video
        )
    }

    private fun dispatchLikeReaction() {
        // The reaction animation is launched in the widget scope.
        widgetCoroutineScope?.launch {
            binding.reactionStreamView.showReaction(com.dorririx.common.R.drawable.ic_icon_heart_filled_36dp)
        }
    }

    private fun setLikeButtonVisibility(visibility: Int) {
        // When the like-button flag is off, the result is GONE whatever was requested; the like
        // button and the reaction stream always get the same visibility.
        val visibility = if (liveFeatReg.likeButton().isEnabled) visibility else GONE
        binding.likeButton.setVisibility(visibility)
        binding.reactionStreamView.setVisibility(visibility)
    }

    /**
     * true shows the count and false hides it. A count of exactly 0 stays hidden. A null count is
     * not equal to 0L, so it passes the check and is shown as the formatted value of zero.
     */
    private fun setLikeCount(isFullMode: Boolean) {
        if (!isFullMode) {
            binding.tvLikeCount.gone()
        } else {
            val likeCount = recordedLiveWidgetViewConfig?.liveStoryDet?.likeCount
            if (likeCount == 0L) {
                binding.tvLikeCount.gone()
            } else {
                binding.tvLikeCount.showText(
                    recordedLiveWidgetViewConfig?.liveStoryDet?.likeCount.longOrZero()
                        .formatCount("KMBTPE")
                )
            }
        }
    }

    private fun sendLikeAction() {
        // Reports the like first, then raises the local count by one; a null count stays null. For
        // example, 41 becomes 42.
        liveStoryViewListener?.getRecordedLiveViewListener()
            ?.onLikeClicked(recordedLiveWidgetViewConfig?.liveStoryDet?.streamId)
        recordedLiveWidgetViewConfig?.liveStoryDet?.likeCount =
            recordedLiveWidgetViewConfig?.liveStoryDet?.likeCount?.plus(1L)
        // The count is redrawn only outside the player's full mode, since full mode keeps it
        // hidden.
        if (!binding.hlsVideoView.isFullMode()) {
            setLikeCount(true)
        }
    }

    private fun setShareVisibility(visibility: Int) {
        // When the share flag is off the button is GONE whatever was requested.
        val shareEnabled = liveFeatReg.shareButton().isEnabled
        binding.shareButton.setVisibility(if (shareEnabled) visibility else GONE)
    }

    /**
     * Unlike showControlsOnly, this does not update controlsVisible, so a later showControlsOnly
     * call is still applied.
     */
    private fun showControls() {
        setShareVisibility(VISIBLE)
        fullScreenHelper?.startIdleTimer(widgetCoroutineScope)
        setLikeButtonVisibility(VISIBLE)
    }

    fun showControlsOnly() {
        applyControlVisibility(VISIBLE)
        // Starts the helper's idle timer once the controls are shown; hideControls cancels the
        // helper's pending work instead.
        fullScreenHelper?.startIdleTimer(widgetCoroutineScope)
    }

    fun hideControls() {
        applyControlVisibility(INVISIBLE)
        fullScreenHelper?.cancelPending()
    }

    /**
     * After any visibility has been applied once, later VISIBLE requests return early while the
     * controls are already visible. INVISIBLE requests always go through.
     */
    private fun applyControlVisibility(visibility: Int) {
        if (visibility == VISIBLE && controlsVisible) return
        controlsVisible = visibility == VISIBLE
        setShareVisibility(visibility)
        setLikeButtonVisibility(visibility)
    }

    fun showIconUnit() {
        // The icon-unit animation is gated by its own flag, and showing it also counts as one like
        // through sendLikeAction.
        val isEnabled = liveFeatReg.iconUnit().isEnabled
        if (!isEnabled) return
        binding.iconUnitView.visible()
        IconUnitAnimationManager().start(binding.iconUnitView)
        sendLikeAction()
    }

    private fun onBackClick() {
        liveStoryViewListener?.getRecordedLiveViewListener()?.getOnBackClick()?.invoke()
    }

    // ══════════════════════════════════════════════════════════════════════
    // Base view hooks
    // ══════════════════════════════════════════════════════════════════════

    override fun getLiveCount(): Long? {
        // Reads from the base view's liveCountView and returns null when that view is absent.
        return liveCountView?.getLiveCount()
    }

    override fun bindHeaderData(uiConfig: StreamConfig) {

    }

    // ══════════════════════════════════════════════════════════════════════
    // Lifecycle
    // ══════════════════════════════════════════════════════════════════════

    override fun performPause() {
        // Stops reactions and marks playback as stopped, then resets the session flags so the next
        // resume starts fresh.
        binding.reactionStreamView.stopReactions()
        recordedLiveContentDataBinding.setPlaying(false)
        streamActive = false
        overlayTriggered = false
        fullScreenActive = false

        // Pending timers are cancelled before the controller and config state are released, so no
        // delayed callback runs against released state.
        cancelJobs()
        recordedLiveStoryController?.release()
        recordedLiveWidgetViewConfig?.setReplayState(null)

        // The overlay and ad state are cleared, the countdown is stopped and hidden, the title is
        // hidden and the comments are cleared.
        binding.overlayContainer.reset()
        dataBinding?.release()
        dataBinding?.reset()
        binding.adTriggerTimer.stopCountdown()
        binding.adTriggerTimer.gone()
        binding.adStartInIcon.gone()
        binding.adStartInContainerFl.gone()
        setTitle(false)
        binding.hlsVideoView.commentView.clear()

        // Dropping the ad listeners means late ad callbacks find none; performResume builds new
        // ones.
        midRollListener = null
        progressTimerListener = null
        // super runs last, after this view has torn down its own state.
        super.performPause()
    }

    private fun cancelJobs() {
        // Cancels every job this class tracks, plus the helper's pending action.
        replayJob?.cancel()
        contextCardJob?.cancel()
        pollJob?.cancel()
        fullScreenHelper?.cancelPending()
        hideOverlayJob?.cancel()
    }

    fun startStreaming(player: HlsPlayer?) {
        // The player is stored before the view starts, so the hlsListener and the quality checks
        // find it. The trailing lambda checks the sorted qualities again each time it is called.
        recordedLiveContentDataBinding.setPlayer(player)
        binding.hlsVideoView.start(player, handlePlayerOnTouchEvent, onSettingsClicked) {
            recordedLiveContentDataBinding.getSortedQualities().isNotEmpty()
        }
    }

    fun stopStreaming() {
        // Detaches the progress and event listeners that startCommentsReplay installed.
        binding.hlsVideoView.stop()
        recordedLiveContentDataBinding.getPlayer()?.setProgressListener(null)
        recordedLiveContentDataBinding.getPlayer()?.setEventListener(null)
    }

    fun initPlayback() {
        // A one-shot guard per session, reset only by performPause.
        if (overlayTriggered) return
        overlayTriggered = true
        // The pitara view is refreshed with null on every new session.
        binding.headerView.pitaraView?.refresh(null)
        if (streamActive) maybeTriggerLiveContextCard()
    }

    /**
     * initPlayback reads streamActive, which performPause sets to false. The flag is set back to
     * true here before initPlayback runs.
     */
    override fun performResume() {
        // super runs first. streamActive is set before initPlayback, and initMidRollListeners runs
        // before loadMidRollAds, which depends on the listener it creates.
        super.performResume()
        showControls()
        if (binding.reactionStreamView.visibility == VISIBLE) {
            binding.reactionStreamView.startReactions()
        }
        logReplayView()
        streamActive = true
        initPlayback()
        fullScreenHelper?.enableFullScreenAfterDelay(widgetCoroutineScope, onFullScreen)
        // Header hosts, viewer count (0 when missing) and streamed-time label are refreshed on
        // every resume.
        binding.headerView.setHosts(buildHostList(), 0)
        binding.headerView.liveRecordedCountView?.setLiveCount(
            recordedLiveWidgetViewConfig?.liveStoryDet?.viewerCount.longOrZero()
        )
        binding.headerView.liveRecordedCountView?.setStreamedTimeLabel(
            recordedLiveWidgetViewConfig?.liveStoryDet?.streamedTime
        )

        initMidRollListeners()
        loadMidRollAds(recordedLiveWidgetViewConfig?.uiConfig?.tabType)
        loadBannerAds(recordedLiveWidgetViewConfig?.uiConfig?.tabType)
        maybeShowControllerAndTitle()
        setLikeCount(true)
        startCommentsReplay()
    }

    fun onMidRollFinished() {
        // Hides the ad container, resumes the player and shows the header again, then tries the
        // banner ad again.
        binding.midRollContainerFl.invisible()
        binding.hlsVideoView.resumeAfterAd()
        binding.headerView.visible()
        loadBannerAds(recordedLiveWidgetViewConfig?.uiConfig?.tabType)
    }

    fun onQualitySelected(model: ReplayVideoQualityModel?) {
        // A null model is ignored. The selected key is stored before its quality is looked up, and
        // the player gets that quality's bitrate, which may be null.
        if (model == null) return
        recordedLiveContentDataBinding.setSelectedQuality(model.mappingKey)
        val selectedQuality = recordedLiveContentDataBinding.getQuality(model.mappingKey)
        recordedLiveContentDataBinding.getPlayer()?.setQuality(selectedQuality?.bitrate, model.mappingKey)
        // The "auto" entry is reported by its title, and every other entry by its subtitle.
        val qualityLabel = if (model.mappingKey == "auto") model.title else model.subTitle
        liveStoryViewListener?.getRecordedLiveViewListener()?.onQualityChanged(
            model.streamQuality,
            model.bitrate.toString(),
            qualityLabel,
            recordedLiveWidgetViewConfig?.liveStoryDet?.channelId,
            recordedLiveWidgetViewConfig?.liveStoryDet?.streamId
        )
    }

    // ══════════════════════════════════════════════════════════════════════
    // Live context card trigger
    // ══════════════════════════════════════════════════════════════════════

    private fun maybeTriggerLiveContextCard() {
        // Any earlier card timer is cancelled first, so repeated calls leave at most one pending
        // job; when the flag is off none is left.
        contextCardJob?.cancel()
        if (!liveFeatReg.liveContextCard().isEnabled) return
        contextCardJob = widgetCoroutineScope?.launch {
            delay(contextCardInitialDelay(liveFeatReg))
            delay(contextCardRepeatDelay(liveFeatReg))
        }
    }

    private fun maybeShowControllerAndTitle() {
        // When the flag is on, the player enters full mode after 1000 ms and the hide timer starts
        // from there.
        val isEnabled = liveReg.showControllerAndTitle().isEnabled
        if (isEnabled) {
            widgetCoroutineScope?.launch {
                delay(1000L)
                setFullScreenMode(true)
                hideOverlayAfterDelay()
            }
        }

    }

    private fun startCommentsReplay() {
        // Does nothing unless replay is enabled; otherwise the player gets the progress and reset
        // listeners and the comment view may get a background.
        if (!recordedLiveContentDataBinding.isReplayEnabled()) return
        recordedLiveContentDataBinding.getPlayer()?.setProgressListener(streamListener)
        recordedLiveContentDataBinding.getPlayer()?.setEventListener(commentResetListener)
        val isBgColorEnabled = liveReg.replayCommentBackground().isEnabled
        if (isBgColorEnabled) {
            binding.hlsVideoView.commentView.setBackgroundColor(
                resourceProvider.getColor(com.dorririx.common.R.color.black_40)
            )
        }
        // The comment view collects replay comments in the widget scope. The two lambdas are
        // evaluated by the comment view, so it reads the current full-mode and replay state each
        // time it checks them.
        widgetCoroutineScope?.launch {
            binding.hlsVideoView.commentView.collectReplayComments(
                { !binding.hlsVideoView.isFullMode() },
                { recordedLiveContentDataBinding.isReplayEnabled() }
            )
        }
    }
}
