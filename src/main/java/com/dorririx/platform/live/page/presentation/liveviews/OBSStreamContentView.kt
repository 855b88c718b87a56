/*
 * Renders a live stream page: an HLS surface with a header, comment list and input, action
 * buttons, polls, pinned AMA, pitara, reactions and gift animations, on top of a base live-story
 * view that delivers RTM messages and lifecycle callbacks. Most controls are shown through a
 * private setter that combines a requested visibility with a feature-registry switch and a flag in
 * visibilityFlags, so togglable-view calls, setControlsVisibility, immersive mode and
 * comment-input expand/collapse all pass through the same gate. Comment input runs either on the
 * system keyboard, whose height keyboardHeightProvider turns into a comment-box margin, or on a
 * glance keyboard that fixes that margin itself and suppresses the soft input. onViewActive starts
 * the keyboard provider and reaction scope, onStreamStarted runs once until onViewInactive resets
 * its guard, and onViewInactive cancels pending jobs and timers.
 */
package com.dorririx.platform.live.page.presentation.liveviews

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.dorririx.common.extentions.gone
import com.dorririx.common.extentions.hide
import com.dorririx.common.extentions.invisible
import com.dorririx.common.extentions.show
import com.dorririx.platform.base.extentions.setSafeOnClickListener
import com.dorririx.common.extentions.visible
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.core.gifting.GiftAnimationModel
import com.dorririx.core.rtmmodel.AmaResponseRtmData
import com.dorririx.core.rtmmodel.LiveCountRtm
import com.dorririx.core.rtmmodel.PollRtm
import com.dorririx.core.rtmmodel.RtmMessage
import com.dorririx.core.rtmmodel.TopFanRtm
import com.dorririx.common.utils.DeviceUtils
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.common.utils.KeyboardHeightProvider
import com.dorririx.common.utils.KeyboardHeightListener
import com.dorririx.platform.base.extentions.isTrue
import com.dorririx.core.extentions.orFalse
import com.dorririx.platform.feed.util.LikeAnimator
import com.dorririx.platform.gifting.GiftAnimationView
import com.dorririx.platform.live.comment_suggestions.data.SuggestedCommentModel
import com.dorririx.platform.live.page.data.dataclass.StreamHost
import com.dorririx.platform.live.paywall.data.PaywallPitaraConfigModel
import com.dorririx.platform.live.pitara.presentation.model.PitaraInfoModel
import com.dorririx.platform.live.pitara.presentation.model.PitaraRequestModel
import com.dorririx.platform.live.pitara.presentation.model.PitaraResponseData
import com.dorririx.common.live.comment.presentation.FollowListener
import com.dorririx.platform.live.utils.LiveFullScreenHelper
import com.dorririx.platform.live.utils.OBSTogglableViews
import com.dorririx.platform.live.utils.VisibilityFlags
import com.dorririx.platform.logger.FullScreenToggleSource
import com.dorririx.platform.logger.LiveRevampLogger
import com.dorririx.platform.logger.TrustStripLogger
import com.dorririx.platform.view.NoImageCustomEditText
import databinding.ObsStreamContentViewBinding
import gating.getSuggestedCommentsDelay
import keyboard.GifAnalyticsListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import lr.CommentActionListener
import com.dorririx.homeImpl.shop.HlsPlayer
import config.LiveRevampConfig
import screen.isLandscapeLayout
import app.fragment.InputMethodUtils
import com.dorririx.common.R as CommonR
import com.dorririx.core.R as CoreR
import com.dorririx.platform.R as PlatformR

class OBSStreamContentView(context: Context, attrs: AttributeSet?) : BaseLiveStoryContentView(context, attrs) {

    private var amaActive = false
    private var hasLiveStream = false
    /**
     * Guards onStreamStarted so its body runs once; only onViewInactive sets it back to false.
     */
    private var isAmaActive = false
    /**
     * The focus request launched by enableGlanceKeyboard; hideGlanceKeyboard cancels it.
     */
    private var glanceKeyboardJob: Job? = null
    private var giftAnimationView: GiftAnimationView? = null
    /**
     * Set by onCoHostsChanged and cleared by onStreamReset; while false, setControlsVisibility
     * ignores VISIBLE requests, and its value tells hidePitara whether a session was pending.
     */
    private var pitaraPending = false
    /**
     * True from onCommentInputExpanded until onCommentInputCollapsed; back press and content taps
     * close the input instead of acting while it is set.
     */
    private var isInputExpanded = false
    private var isTrustStripPending = false
    /**
     * The delayed suggestion load; showCommentSuggestions replaces it and hideCommentSuggestions
     * cancels it and sets it to null.
     */
    private var suggestionJob: Job? = null
    private var widgetJob: Job? = null
    /**
     * Read once at construction; only the header cross layout depends on it.
     */
    private val isTablet = DeviceUtils.isTablet(context)
    /**
     * Set by setControlsVisibility; pollProgressListener and the pinned AMA view read it through
     * isControlsVisible.
     */
    private var controlsVisible = true
    private var isFeedActive = true

    /**
     * Per-control show flags set through setTogglableViewVisibility; a flag that is off makes its
     * setter force GONE whatever visibility is requested.
     */
    private val visibilityFlags = VisibilityFlags()

    /**
     * Each of these resolves on first read; the init block reads the logger and the config, so
     * those two resolve during construction.
     */
    val liveRevampLoggerProvider: LiveRevampLogger by lazy(LiveRevampLoggerProvider)
    val revampConfig: LiveRevampConfig by lazy(RevampConfigProvider)
    val trustStripLogger: TrustStripLogger by lazy(TrustStripLoggerProvider)
    val keyboardListener: GifAnalyticsListener by lazy(KeyboardListenerProvider)

    /**
     * When a poll is hidden while controls are visible, the bottom buttons are restored;
     * onCommentInputCollapsed itself returns early while the poll still shows.
     */
    private val pollProgressListener by lazy {
        object : FollowListener {
            override fun onPollShown() = Unit

            override fun onPollHidden() {
                if (isControlsVisible()) onCommentInputCollapsed()
            }
        }
    }

    private val binding: ObsStreamContentViewBinding

    private var fullScreenHelper: LiveFullScreenHelper

    /**
     * The binding is inflated before anything else because the base-class view fields, the
     * full-screen helper and every listener below reach into it.
     */
    init {
        layoutParams = ConstraintLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // Inflating with this view as parent puts the layout's views inside this view.
        binding = ObsStreamContentViewBinding.inflate(LayoutInflater.from(context), this)
        // Base-class fields are pointed at views of the inflated layout, so they can only be
        // assigned after inflation.
        liveSurface = binding.hlsSurface
        creatorProfileGroup = binding.header.creatorProfileGroup
        profileWidget = binding.header.profileWidget
        liveCountView = binding.header.liveCountView
        followButton = binding.header.followButton
        // Auto full screen is off in a landscape layout and otherwise follows the config; the
        // delay comes from the feature registry.
        fullScreenHelper = LiveFullScreenHelper(
            context,
            if (isLandscapeLayout(context)) false else revampConfig.isAutoFullScreenEnabled(),
            liveFeatReg.autoFullScreenDelay().getLong(),
            rootView,
            liveRevampLoggerProvider
        ) {
            val isFullScreenEnabled = it
            // The helper's callback passes the new full-screen state, which is forwarded to the
            // container so it can enter or leave full screen.
            if (isFullScreenEnabled) {
                binding.fullScreenContainer.onFullScreenEntered()
            } else {
                binding.fullScreenContainer.onFullScreenExited()
            }
        }
        // Hides like, cross, follow, poll and AMA first; like and AMA are shown again below only
        // if their setters allow it, and the cross is shown in onDataBound.
        hideDefaultControls()
        // The tray setter also returns early in a landscape layout, so this call only matters in
        // portrait.
        if (!isLandscapeLayout(context)) {
            setCommentTrayVisibility(View.VISIBLE)
        }
        // Reports the surface's current mute state to the listener; when isMuted returns null,
        // nothing is reported.
        binding.header.audio?.setSafeOnClickListener {
            binding.hlsSurface.isMuted()?.let { isMuted ->
                liveStoryViewListener?.getLiveStreamViewListener()?.audioClick()?.invoke(isMuted)
            }
        }
        binding.header.rotate?.visible()
        // Flips the hosting activity between portrait and landscape; nothing happens when the
        // context is not an Activity.
        binding.header.rotate?.setSafeOnClickListener {
            (context as? Activity)?.requestedOrientation =
                if (DeviceUtils.isLandscape(context)) {
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                } else {
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                }
        }
        binding.amaButton.setSafeOnClickListener {
            openAmaPage()
        }
        // An oval background in the strawberry colour; a tap sends the typed comment and then
        // closes the glance keyboard.
        binding.sendButton.apply {
            background = GradientDrawable().also {
                it.shape = GradientDrawable.OVAL
                it.setColor(resourceProvider.getColor(CommonR.color.strawberry))
            }
            setOnClickListener {
                sendComment()
                hideGlanceKeyboard()
            }
        }
        setLikeButtonVisibility(View.VISIBLE)
        // A like is sent as an RTM message to the creator's id and also reported to the listener
        // with the stream's ids.
        binding.likeButton.setOnClickListener {
            liveStoryController?.sendRtmToPeer(liveWidgetViewConfig?.cbUserDet?.id)
            liveStoryViewListener?.getLiveStreamViewListener()?.onLikeClick()?.invoke(liveWidgetViewConfig?.channelStreamIdModel())
        }
        // The audio toggle is hidden in a landscape layout and shown otherwise.
        if (isLandscapeLayout(context)) {
            binding.header.audio?.gone()
        } else {
            binding.header.audio?.visible()
        }
        setCommentSuggestionListener()
        binding.commentEditText.apply {
            // Back pressed in the field keeps the typed text (reset false) but drops focus and
            // hides the keyboard.
            setBackPressListener {
                clearCommentInput(false)
            }
            // With a glance keyboard available, touches switch input to it; otherwise a focused
            // field stops the parent from taking its touches so the text can scroll, except for
            // scroll actions.
            setOnTouchListener { view, event ->
                if (keyboardListener.isAvailable()) {
                    enableGlanceKeyboard(this)
                } else if (view.hasFocus()) {
                    view.parent?.requestDisallowInterceptTouchEvent(true)
                    if ((event.action and MotionEvent.ACTION_MASK) == MotionEvent.ACTION_SCROLL) {
                        view.parent?.requestDisallowInterceptTouchEvent(false)
                    }
                }
                // Returning false lets the field's own touch handling, such as focusing and
                // placing the cursor, still run.
                false
            }
            // Only the IME send action is consumed; other actions return false and keep their
            // default handling.
            setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    sendComment()
                    true
                } else {
                    false
                }
            }
        }
        setShareVisibility(View.VISIBLE)
        binding.shareButton.setOnClickListener {
            shareStream(
                liveWidgetViewConfig?.liveStoryDet?.title,
                liveWidgetViewConfig?.cbUserDet?.userName,
                liveWidgetViewConfig?.deeplink
            )
        }
        setGiftVisibility(View.VISIBLE)
        setAmaButtonVisibility(View.VISIBLE)
        binding.giftButton.apply {
            setSafeOnClickListener {
                openGiftTray()
            }
        }
        binding.pollView.pollProgressListener = pollProgressListener
        // On tablets the cross gets a 0 width, which in ConstraintLayout means it is sized by its
        // constraints, and a 10dp start margin; on phones it only gets the white close icon.
        binding.header.cross?.let { cross ->
            if (isTablet) {
                val lp = cross.layoutParams as ConstraintLayout.LayoutParams
                lp.width = 0
                lp.marginStart = DimensionUtils.convertDpToPx(10, cross.context)
                cross.layoutParams = lp
            } else {
                cross.setImageResource(CoreR.drawable.ic_close_white_24dp)
            }
            // The cross and the back button report the same close event to the listener.
            cross.setOnClickListener {
                liveStoryViewListener?.getLiveStreamViewListener()?.onCrossClick()?.invoke()
            }
        }
        binding.header.backButton?.setOnClickListener {
            liveStoryViewListener?.getLiveStreamViewListener()?.onCrossClick()?.invoke()
        }
        setupCommentToggle()
        initialiseBottomContainerViews()
    }

    /**
     * Created on first use; onViewActive starts it and onViewInactive stops it.
     */
    private val keyboardHeightProvider by lazy {
        KeyboardHeightProvider(
            context as? Activity,
            object : KeyboardHeightListener {
                // The provider reports on every layout; the box moves only when the keyboard's
                // height changed, else moving it would lay the window out again, without end.
                private var keyboardHeight = -1

                override fun onKeyboardHeightChanged(height: Int, orientation: Int) {
                    if (height == keyboardHeight) return
                    keyboardHeight = height
                    setCommentBoxHeight(height)
                }
            }
        )
    }

    /**
     * Each read returns a new lambda that ignores its argument; submitPinnedAmaMessage hands it to
     * the pinned AMA view.
     */
    private val amaUpdateCommentBoxHeight: (Boolean) -> Unit
        get() = { }

    /**
     * Read from the device each time, so it follows the current configuration.
     */
    private val tabHeight: Int
        get() = DeviceUtils.getTabHeight(context)

    // The comment box's bottom margin with the keyboard closed and open.
    private fun getCollapsedCommentBoxMargin(): Int = DimensionUtils.dpToPx(12)

    private fun getExpandedCommentBoxMargin(): Int = DimensionUtils.dpToPx(16)

    // The home tab bar shows under a page opened in its tab; a page opened on its own has a cross.
    private fun isBottomTabVisible(): Boolean = liveWidgetViewConfig?.uiConfig?.showCross != true

    // Shares the stream through the system's share sheet: its title, its creator and its link.
    private fun shareStream(title: String?, userName: String?, link: String?) {
        // Nulls are dropped by listOfNotNull and blanks by filter; a title "Evening set", a blank
        // user name and a non-null link give two lines, the title then the link.
        val text = listOfNotNull(title, userName, link).filter { it.isNotBlank() }.joinToString("\n")
        val send = android.content.Intent(android.content.Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(android.content.Intent.EXTRA_TEXT, text)
        // FLAG_ACTIVITY_NEW_TASK lets startActivity run when the view's context is not an
        // Activity.
        context.startActivity(
            android.content.Intent.createChooser(send, null).addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    /**
     * Null when the header has no live count view.
     */
    override val liveCount: Long?
        get() = liveCountView?.liveCount

    /**
     * Each toggle stores its flag before calling the setter, because the setter reads that flag;
     * turning a control on only requests VISIBLE, and a disabled feature switch still keeps it
     * GONE.
     */
    private fun toggleAmaButton(visible: Boolean) {
        visibilityFlags.ama = visible
        setAmaButtonVisibility(toVisibility(visible))
    }

    private fun toggleComments(visible: Boolean) {
        visibilityFlags.comment = visible
        setCommentTrayVisibility(toVisibility(visible))
        // The landscape comment button and group take the visibility directly, without a feature
        // switch.
        setCommentVisibilityLandscape(toVisibility(visible))
    }

    private fun toggleGiftButton(visible: Boolean) {
        visibilityFlags.gift = visible
        setGiftVisibility(toVisibility(visible))
    }

    private fun toggleLikeButton(visible: Boolean) {
        visibilityFlags.like = visible
        setLikeButtonVisibility(toVisibility(visible))
    }

    private fun togglePinnedAma(visible: Boolean) {
        visibilityFlags.pinnedAma = visible
        setPinnedAmaVisibility(toVisibility(visible))
    }

    /**
     * Turning pitara off hides it at once; turning it on does not show it again, it only lets
     * refreshPitara act.
     */
    private fun togglePitara(visible: Boolean) {
        visibilityFlags.pitara = visible
        if (!visible) {
            binding.header.pitaraView?.hidePitara(true, false)
        }
    }

    /**
     * Turning polls off collapses the current poll; the flag also decides in onPollReceived
     * whether new polls are taken.
     */
    private fun togglePoll(visible: Boolean) {
        visibilityFlags.poll = visible
        if (!visible) {
            binding.pollView.collapsePoll()
        }
    }

    private fun toggleReactionStream(visible: Boolean) {
        visibilityFlags.reactionStream = visible
        setReactionStreamVisibility(toVisibility(visible))
    }

    private fun toggleShareButton(visible: Boolean) {
        visibilityFlags.share = visible
        setShareVisibility(toVisibility(visible))
    }

    /**
     * Turning suggestions on starts a new delayed load; turning them off hides the view and
     * cancels any load.
     */
    private fun toggleSuggestedComments(visible: Boolean) {
        visibilityFlags.suggestion = visible
        if (visible) {
            showCommentSuggestions()
        } else {
            hideCommentSuggestions()
        }
    }

    private fun toggleTrustStrip(visible: Boolean) {
        visibilityFlags.trustStrip = visible
        refreshTrustStrip()
    }

    /**
     * Stops the widget and suggestion jobs and the pending auto full-screen timer.
     */
    private fun cancelJobs() {
        widgetJob?.cancel()
        suggestionJob?.cancel()
        fullScreenHelper.cancelPending()
    }

    /**
     * Returns true whenever the input is marked expanded, which consumes the back press;
     * hideGlanceKeyboard only acts when the glance keyboard is available.
     */
    private fun closeCommentInput(): Boolean {
        return if (isInputExpanded) {
            hideGlanceKeyboard()
            true
        } else {
            false
        }
    }

    /**
     * Nothing is shown when no widget scope exists.
     */
    private fun dispatchLikeReaction() {
        widgetCoroutineScope?.launch {
            binding.reactionStreamView.showReaction(CommonR.drawable.ic_icon_heart_filled_36dp)
        }
    }

    /**
     * Moves the comment box up by 240dp as if a keyboard that tall were open, and stops focus from
     * opening the system keyboard so the glance keyboard takes its place.
     */
    private fun enableGlanceKeyboard(fragEditText: NoImageCustomEditText) {
        setCommentBoxHeight(DimensionUtils.dpToPx(240))
        fragEditText.showSoftInputOnFocus = false
        onCommentInputExpanded()
        // Focus is requested from a coroutine, after the steps above have run; the job is kept so
        // hideGlanceKeyboard can cancel it.
        glanceKeyboardJob = widgetCoroutineScope?.launch {
            fragEditText.requestFocus()
        }
    }

    private fun toVisibility(show: Boolean): Int = if (show) View.VISIBLE else View.GONE

    private fun setupCommentToggle() {
        if (isLandscapeLayout(context)) {
            // Only in a landscape layout; each tap reports the click and flips the comment group
            // between visible and gone.
            binding.landscapeCommentButton?.setOnClickListener {
                liveStoryViewListener?.getLiveStreamViewListener()?.commentButtonClick()?.invoke()
                val group = binding.landscapeCommentGroup
                group?.isVisible = !group?.isVisible.isTrue
            }
        }
    }

    /**
     * The strip shows only when the stream is verified or trusted and the trust-strip flag is on;
     * each time it is shown, session info is set and a start impression is sent, and every other
     * case hides it.
     */
    private fun refreshTrustStrip() {
        if (liveWidgetViewConfig?.liveStoryDet?.isVerified.isTrue
            || liveWidgetViewConfig?.liveStoryDet?.isTrusted.isTrue
        ) {
            if (visibilityFlags.trustStrip) {
                trustStripLogger.setSessionInfo(
                    liveWidgetViewConfig?.liveStoryDet?.channelId,
                    liveWidgetViewConfig?.liveStoryDet?.streamId,
                    liveRevampLoggerProvider.liveCardId
                )
                trustStripLogger.sendStartImpression()
                binding.header.trustStrip?.show()
                return
            }
        }
        binding.header.trustStrip?.hide()
    }

    /**
     * Clears the loaded suggestions as well as hiding them, and cancels a load still waiting on
     * its delay.
     */
    private fun hideCommentSuggestions() {
        binding.suggestedCommentsView.gone()
        binding.suggestedCommentsView.clearSuggestions()
        suggestionJob?.cancel()
        suggestionJob = null
    }

    /**
     * reset wipes the typed text and closeInput drops focus; the keyboard is hidden in every case.
     */
    private fun clearCommentInput(reset: Boolean, closeInput: Boolean = true) {
        if (reset) binding.commentEditText.text?.clear()
        if (closeInput) binding.commentEditText.clearFocus()
        InputMethodUtils.hideKeyboard(binding.commentEditText)
    }

    /**
     * Banner ads load only when the ads registry enables them, the stream enables them and the
     * layout is portrait.
     */
    private fun setupBannerAd() {
        if (FeatureRegistriesComponentHolder.component().adsFeatureRegistry().isBannerAdEnabled()) {
            if (liveWidgetViewConfig?.liveStoryDet?.isBannerAdsEnabled.isTrue) {
                if (!isLandscapeLayout(context)) {
                    dataBinding?.loadBannerAds(
                        binding.bannerAdView,
                        liveRevampLoggerProvider.liveCardId,
                        liveWidgetViewConfig?.liveStoryDet?.streamId,
                        liveWidgetViewConfig?.uiConfig?.tabType
                    )
                }
            }
        }
    }

    /**
     * Passes the premium show type, or null when there is no data binding, so onShowTypePremium
     * can fall back to the tab type.
     */
    private fun logStreamEntry() {
        onShowTypePremium(dataBinding?.showTypePremium())
    }

    /**
     * Resets the bottom area to its resting state: gradient opaque but gone, comment list opaque
     * and unshifted, and taps on the list routed to onContentTapped; runs at construction and on
     * each onViewActive.
     */
    private fun initialiseBottomContainerViews() {
        binding.bottomGradient.apply {
            alpha = 1f
            gone()
        }
        binding.commentView.alpha = 1f
        binding.commentView.translationY = 0f
        binding.commentView.setListeners {
            onContentTapped()
        }
    }

    private fun isControlsVisible(): Boolean = controlsVisible

    /**
     * isInputExpanded is cleared before the poll check, so with a poll showing the input counts as
     * closed while the bottom buttons stay as they were until the poll hides.
     */
    private fun onCommentInputCollapsed() {
        isInputExpanded = false
        if (binding.pollView.isPollVisible()) return
        setSendButtonVisibility(View.GONE)
        setCommentTrayVisibility(View.VISIBLE)
        setShareVisibility(View.VISIBLE)
        // Closing the input re-arms the auto full-screen timer.
        fullScreenHelper.restartFullScreenDelay(widgetCoroutineScope)
        setGiftVisibility(View.VISIBLE)
        setLikeButtonVisibility(View.VISIBLE)
        setAmaButtonVisibility(View.VISIBLE)
    }

    /**
     * While typing, the action buttons make way for the send button and auto full screen is
     * paused.
     */
    private fun onCommentInputExpanded() {
        isInputExpanded = true
        setLikeButtonVisibility(View.GONE)
        setGiftVisibility(View.GONE)
        setShareVisibility(View.GONE)
        setSendButtonVisibility(View.VISIBLE)
        setAmaButtonVisibility(View.GONE)
        fullScreenHelper.cancelPending()
    }

    /**
     * Returns null without opening anything when there is no gift config.
     */
    private fun openGiftTray(): Unit? =
        dataBinding?.getGiftConfig()?.let { giftConfig ->
            liveStoryViewListener?.getLiveStreamViewListener()?.giftsClick()?.invoke(giftConfig)
        }

    private fun openAmaPage(): Unit? =
        liveStoryViewListener?.getLiveStreamViewListener()?.amaListener()?.onAmaClicked(dataBinding?.getAmaPageData())

    /**
     * bottomMargin is the collapsed or expanded base plus the keyboard height, minus the tab bar
     * when the keyboard is open and the tab shows; at density 3, an 800px keyboard with a 150px
     * tab gives 48 + 800 - 150 = 698px, and height 0 gives 36px with a 24px end margin.
     */
    private fun setCommentBoxHeight(newHeight: Int) {
        val commentBoxParams = binding.commentBox.layoutParams as ConstraintLayout.LayoutParams
        commentBoxParams.bottomMargin =
            (if (newHeight == 0) getCollapsedCommentBoxMargin() else getExpandedCommentBoxMargin()) + newHeight -
                    (if (newHeight > 0 && isBottomTabVisible()) tabHeight else 0)
        commentBoxParams.marginEnd = DimensionUtils.dpToPx(if (newHeight > 0) 12 else 8)
        // The params are reassigned in a post so the relayout they request runs after the current
        // callback rather than inside it.
        post {
            binding.commentBox.layoutParams = commentBoxParams
        }
    }

    /**
     * Does nothing in a landscape layout; otherwise the comment list and the input box always
     * share one visibility.
     */
    private fun setCommentTrayVisibility(visibility: Int) {
        if (isLandscapeLayout(context)) return
        val finalVisibility = if (!liveFeatReg.comments().isEnabled || !visibilityFlags.comment) {
            View.GONE
        } else {
            visibility
        }
        binding.commentView.visibility = finalVisibility
        binding.commentBox.visibility = finalVisibility
    }

    private fun setCommentVisibilityLandscape(visibility: Int) {
        binding.landscapeCommentButton?.visibility = visibility
        binding.landscapeCommentGroup?.visibility = visibility
    }

    private fun setGiftVisibility(visibility: Int) {
        binding.giftButton.visibility = if (
            !liveFeatReg.gifts().isEnabled || !visibilityFlags.gift
        ) View.GONE else visibility
    }

    /**
     * The reaction stream follows the like button's final visibility, then applies its own flag;
     * like on and reactions off gives a visible button and a gone stream.
     */
    private fun setLikeButtonVisibility(visibility: Int) {
        val finalVisibility = if (
            !liveFeatReg.likes().isEnabled || !visibilityFlags.like
        ) View.GONE else visibility
        binding.likeButton.visibility = finalVisibility
        setReactionStreamVisibility(finalVisibility)
    }

    /**
     * Pinned AMA has no feature switch, only its flag.
     */
    private fun setPinnedAmaVisibility(visibility: Int) {
        binding.pinnedAmaView.setViewVisibility(if (!visibilityFlags.pinnedAma) View.GONE else visibility)
    }

    private fun setReactionStreamVisibility(visibility: Int) {
        binding.reactionStreamView.visibility = if (!visibilityFlags.reactionStream) View.GONE else visibility
    }

    private fun setShareVisibility(visibility: Int) {
        binding.shareButton.visibility = if (
            !liveFeatReg.share().isEnabled || !visibilityFlags.share
        ) View.GONE else visibility
    }

    /**
     * The send button has no togglable flag, only the comments feature switch.
     */
    private fun setSendButtonVisibility(visibility: Int) {
        binding.sendButton.visibility = if (!liveFeatReg.comments().isEnabled) View.GONE else visibility
    }

    private fun setCommentSuggestionListener() {
        binding.suggestedCommentsView.setListener(object : CommentActionListener {
            // Dismissing hides and clears the suggestions here before reporting to the listener.
            override fun onCommentDismissed() {
                hideCommentSuggestions()
                liveStoryViewListener?.getLiveStreamViewListener()?.commentActionListener()?.onCommentDismissed()
            }

            override fun onCommentSelected(selected: SuggestedCommentModel?, clickedName: String?) {
                val suggestion = selected?.text
                // A missing or blank suggestion is ignored and not reported.
                if (suggestion.isNullOrBlank()) return
                liveStoryViewListener?.getLiveStreamViewListener()?.commentActionListener()?.onCommentSelected(
                    selected,
                    clickedName
                )
                // The suggestion is sent only after login succeeds, with the same "ac" tag that
                // typed comments use.
                liveStoryViewListener?.getLiveStreamViewListener()?.liveCommentListener()?.runAfterLogin {
                    widgetCoroutineScope?.launch {
                        dataBinding?.sendCommentToRtm(suggestion, "ac")
                    }
                }
            }
        })
    }

    /**
     * Cross and follow are made invisible, keeping their space in the header, while like and AMA
     * are removed.
     */
    private fun hideDefaultControls() {
        binding.likeButton.gone()
        binding.header.cross?.invisible()
        binding.header.followButton?.invisible()
        binding.pollView.collapsePoll()
        binding.amaButton.gone()
    }

    private fun showCommentSuggestions() {
        // Returns early when the feature switch or the suggestion flag is off, leaving any earlier
        // load running.
        if (!liveFeatReg.suggestedComments().isEnabled || !visibilityFlags.suggestion) {
            return
        }
        // Cancel any earlier load so only one delayed load runs. After the delay, the view is
        // shown only if a suggestion loaded, and onSuggestionSelected (which logs the suggestions
        // as shown) fires only in that case.
        suggestionJob?.cancel()
        suggestionJob = widgetCoroutineScope?.launch {
            delay(getSuggestedCommentsDelay(liveFeatReg))
            val comment = binding.suggestedCommentsView.loadRandomGroup(liveWidgetViewConfig?.commentSuggestions)
            if (comment != null) {
                liveStoryViewListener?.getLiveStreamViewListener()?.commentActionListener()?.onSuggestionSelected(comment)
            }
            binding.suggestedCommentsView.isVisible = comment != null
        }
    }

    fun refreshPitara() {
        // Does nothing while the pitara flag is off.
        if (visibilityFlags.pitara) {
            binding.header.pitaraView?.refreshPitara(null)
        }
    }

    fun attachPlayer(player: HlsPlayer?) {
        binding.hlsSurface.attachSession(player)
        // In a landscape layout a newly attached player is set to full volume; a null player is
        // still passed to the surface.
        if (isLandscapeLayout(context) && player != null) {
            player.setVolume(1f)
        }
    }

    fun detachPlayer() {
        binding.hlsSurface.detach()
    }

    fun setControlsVisibility(visibility: Int) {
        // A VISIBLE request is dropped until the session has started (pitaraPending, set by
        // onCoHostsChanged until onStreamReset). Hiding always applies. controlsVisible is true
        // only for VISIBLE.
        if (visibility == View.VISIBLE && !pitaraPending.orFalse()) return
        controlsVisible = visibility == View.VISIBLE
        // Each setter still applies its feature switch and flag, so a VISIBLE request cannot show
        // a control turned off; INVISIBLE keeps the controls' space.
        setCommentTrayVisibility(visibility)
        setShareVisibility(visibility)
        setGiftVisibility(visibility)
        setAmaButtonVisibility(visibility)
        setLikeButtonVisibility(visibility)
        setPinnedAmaVisibility(visibility)
    }

    fun setTogglableViewVisibility(view: OBSTogglableViews, visibility: Boolean) {
        // Enum values not listed here are ignored.
        when (view) {
            OBSTogglableViews.COMMENTS -> toggleComments(visibility)
            OBSTogglableViews.SUGGESTED_COMMENTS -> toggleSuggestedComments(visibility)
            OBSTogglableViews.PINNED_AMA -> togglePinnedAma(visibility)
            OBSTogglableViews.AMA_BUTTON -> toggleAmaButton(visibility)
            OBSTogglableViews.SHARE_BUTTON -> toggleShareButton(visibility)
            OBSTogglableViews.GIFT_BUTTON -> toggleGiftButton(visibility)
            OBSTogglableViews.LIKE_BUTTON -> toggleLikeButton(visibility)
            OBSTogglableViews.REACTION_STREAM -> toggleReactionStream(visibility)
            OBSTogglableViews.POLL -> togglePoll(visibility)
            OBSTogglableViews.PITARA -> togglePitara(visibility)
            OBSTogglableViews.TRUST_STRIP -> toggleTrustStrip(visibility)
            else -> {}
        }
    }

    override fun onStreamReset() {
        // The pending state is passed to hidePitara before it is cleared; after this, VISIBLE
        // requests are dropped until the next onCoHostsChanged.
        binding.header.pitaraView?.hidePitara(pitaraPending, true)
        pitaraPending = false
        super.onStreamReset()
    }

    override fun onCommentReceived(rtm: RtmMessage?) {
        binding.commentView.handleRtmMessage(rtm)
    }

    override fun onTopFanReceived(rtm: TopFanRtm) {
        // The top-fan items are passed as a mutable list, or null when the message has none.
        binding.header.attendees?.updateTopFans(rtm.data.items?.toMutableList())
    }

    /**
     * When no premium type is given, the tab type's name is logged instead.
     */
    fun onShowTypePremium(streamTypePremium: String?) {
        liveRevampLoggerProvider.setSessionInfo(
            liveWidgetViewConfig?.liveStoryDet?.channelId,
            liveWidgetViewConfig?.liveStoryDet?.streamId,
            liveRevampLoggerProvider.liveCardId,
            streamTypePremium ?: liveWidgetViewConfig?.uiConfig?.tabType?.name
        )
    }

    /**
     * Does nothing unless the glance keyboard is available; otherwise it resets the comment box to
     * the collapsed margin, restores the buttons and cancels the pending focus request.
     */
    fun hideGlanceKeyboard() {
        if (keyboardListener.isAvailable()) {
            keyboardListener.clearInputConnection()
            setCommentBoxHeight(DimensionUtils.dpToPx(0))
            onCommentInputCollapsed()
            glanceKeyboardJob?.cancel()
        }
    }

    fun requestPitara(pitaraData: PitaraRequestModel) {
        binding.header.pitaraView?.applyRequestModel(pitaraData)
    }

    /**
     * The VISIBLE request is still subject to the pitaraPending gate, but the auto full-screen
     * delay is restarted either way.
     */
    fun showControls() {
        setControlsVisibility(View.VISIBLE)
        fullScreenHelper.restartFullScreenDelay(widgetCoroutineScope)
    }

    override fun onViewShown() {
        super.onViewShown()
    }

    override fun onLiveCountReceived(rtmMessage: LiveCountRtm) {
        super.onLiveCountReceived(rtmMessage)
        binding.reactionStreamView.viewCount = rtmMessage.data.count
        // The base class handles the message first; the count then dispatched is read from the
        // header's live count view, not from the message.
        dataBinding?.dispatchLiveCount(liveCount)
    }

    /**
     * INVISIBLE always passes the gate in setControlsVisibility; auto full screen is paused while
     * controls are hidden.
     */
    fun hideControls() {
        setControlsVisibility(View.INVISIBLE)
        fullScreenHelper.cancelPending()
    }

    override fun onStreamIdChanged(streamId: String) {
        super.onStreamIdChanged(streamId)
        liveStoryViewListener?.getLiveStreamViewListener()?.onStreamIdUpdate()?.invoke(streamId)
        binding.header.attendees?.setStreamId(streamId)
    }

    /**
     * Acts only while the root is visible; a visible poll is dismissed first, and because ||
     * short-circuits, the comment input is closed only when no poll was dismissed; false leaves
     * the back press to the caller.
     */
    fun handleBackPress(): Boolean {
        return binding.root.visibility == View.VISIBLE &&
                (binding.pollView.dismissIfVisible() || closeCommentInput())
    }

    override fun onPollReceived(rtm: RtmMessage?) {
        // While a paywall is active, polls are dropped when the POLL flag is off. Without a
        // paywall they always pass. A message that is not a PollRtm is not handed on.
        if (dataBinding?.isStateEndedOrIdle() == true && !visibilityFlags.poll) return
        (rtm as? PollRtm)?.let { binding.pollView.updatePollData(it) }
    }

    /**
     * Sent with the same "ac" tag as typed comments; nothing is sent without a widget scope or
     * data binding.
     */
    fun postComment(message: String) {
        widgetCoroutineScope?.launch {
            dataBinding?.sendCommentToRtm(message, "ac")
        }
    }

    /**
     * show true hides the send button, comment tray, share, gift and like and pauses auto full
     * screen; false requests them visible again and calls showControls, which is gated by
     * pitaraPending.
     */
    fun setImmersiveMode(show: Boolean) {
        val visibility = if (show) View.GONE else View.VISIBLE
        setSendButtonVisibility(visibility)
        setCommentTrayVisibility(visibility)
        setShareVisibility(visibility)
        setGiftVisibility(visibility)
        setLikeButtonVisibility(visibility)
        if (show) {
            fullScreenHelper.cancelPending()
        } else {
            fullScreenHelper.restartFullScreenDelay(widgetCoroutineScope)
            showControls()
        }
    }

    fun onRewardsReceived(openRewards: RtmMessage?) {}

    override fun onCoHostsChanged(viewersList: List<Int>?) {
        // pitaraPending must be set before setControlsVisibility below, or its VISIBLE request
        // would be dropped.
        pitaraPending = true
        binding.pollView.collapsePoll()
        // A non-empty list marks the stream live for the poll view; an empty one marks it not live
        // and removes suggestions.
        if (!viewersList.isNullOrEmpty()) {
            if (!hasLiveStream) hasLiveStream = true
            binding.pollView.liveStreamVisible = true
        } else {
            hasLiveStream = false
            binding.pollView.liveStreamVisible = false
            hideCommentSuggestions()
        }
        // With hosts present, controls are requested visible; an empty or null list makes them
        // invisible.
        setControlsVisibility(if (viewersList.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE)
        super.onCoHostsChanged(viewersList)
    }

    override fun submitPinnedAmaMessage(liveviewrAmaData: RtmMessage?) {
        // Runs on the main dispatcher; data that is not AmaResponseRtmData reaches the pinned view
        // as null, and the last lambda lets that view check whether controls are visible.
        widgetCoroutineScope?.launch(Dispatchers.Main) {
            binding.pinnedAmaView.setOnClickListener { openAmaPage() }
            binding.pinnedAmaView.updatePinnedAmaView(
                liveviewrAmaData?.data as? AmaResponseRtmData,
                amaUpdateCommentBoxHeight
            ) {
                isControlsVisible()
            }
        }
    }

    /**
     * Runs once per active period: requests pitara data, starts the suggestion load, arms auto
     * full screen and refreshes the trust strip.
     */
    override fun onStreamStarted() {
        if (isAmaActive) return
        isAmaActive = true
        binding.header.pitaraView?.requestPitaraData(null)
        showCommentSuggestions()
        fullScreenHelper.enableFullScreenAfterDelay(widgetCoroutineScope)
        refreshTrustStrip()
    }

    /**
     * Resets the once-per-activation guards and stops the keyboard provider, reaction scope and
     * pending jobs before the base class goes inactive.
     */
    override fun onViewInactive() {
        isTrustStripPending = false
        binding.reactionStreamView.stopScope()
        keyboardHeightProvider.stop()
        isFeedActive = false
        isAmaActive = false
        amaActive = false
        cancelJobs()
        liveWidgetViewConfig?.pendingComment = null
        binding.fullScreenContainer.reset()
        // Clears a glance-keyboard session left open, so the next activation starts with the input
        // collapsed.
        hideGlanceKeyboard()
        super.onViewInactive()
    }

    /**
     * Returns early when the like-animation switch is off, so the RTM message to the creator is
     * only sent when the animation plays.
     */
    fun showLikeAnimation() {
        if (!liveFeatReg.likeAnimation().isEnabled) return
        liveStoryController?.sendRtmToPeer(liveWidgetViewConfig?.cbUserDet?.id)
        with(binding.likeAnimationView) {
            visible()
            LikeAnimator().animate(this)
        }
    }

    /**
     * Each activation wipes typed text, collapses the input and resets the bottom area before the
     * keyboard provider starts.
     */
    override fun onViewActive() {
        super.onViewActive()
        clearCommentInput(true)
        onCommentInputCollapsed()
        initialiseBottomContainerViews()
        keyboardHeightProvider.start()
        // The reaction scope starts only when the reaction stream is visible at this moment.
        if (binding.reactionStreamView.visibility == View.VISIBLE) binding.reactionStreamView.startScope()
        dataBinding?.onContentVisible()
        logStreamEntry()
        setupBannerAd()
    }

    override suspend fun showGiftAnimation(giftAnimationData: GiftAnimationModel?) {
        // A new full-size view is created for each gift and added on top of the existing children.
        giftAnimationView = GiftAnimationView(context).also { giftView ->
            giftView.layoutParams = ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        addView(giftAnimationView)
        giftAnimationView?.let { giftView ->
            giftView.setGiftModel(giftAnimationData)
            giftView.playAnimation()
        }
        // The view is removed after playAnimation returns, and only if it is still a child of this
        // view.
        if (giftAnimationView?.parent == this) removeView(giftAnimationView)
    }

    override fun onDataBound() {
        super.onDataBound()
        // The back button is shown only for pages opened with a cross; the cross itself is shown
        // below in every case.
        if (liveWidgetViewConfig?.uiConfig?.showCross == true) {
            binding.header.backButton?.visible()
        }
        // Streams flagged for landscape mode use the "fit" resize mode.
        if (liveWidgetViewConfig?.liveStoryDet?.featureFlags?.isLandscapeMode.isTrue) {
            binding.hlsSurface.setResizeMode("fit")
        }
        binding.header.pitaraView?.let { pitaraView ->
            pitaraView.pitaraInitialModel = liveWidgetViewConfig?.liveStoryDet?.pitaraInfo
        }
        // An absent comment list seeds the view with an empty one.
        binding.commentView.setComments(liveWidgetViewConfig?.comments ?: mutableListOf())
        binding.header.cross?.visible()
        binding.commentView.setViewListener(liveStoryViewListener?.getLiveStreamViewListener()?.commentListener())
        binding.header.attendees?.let { attendees ->
            attendees.viewListener = liveStoryViewListener?.getLiveStreamViewListener()?.channelStreamIdListener()
            attendees.createStreamModel(
                liveWidgetViewConfig?.liveStoryDet?.channelId,
                liveWidgetViewConfig?.liveStoryDet?.streamId
            )
        }
    }

    /**
     * With the input open, a tap only closes it and keeps the text; otherwise it toggles full
     * screen, and in portrait it also re-arms the auto full-screen delay.
     */
    fun onContentTapped() {
        if (isInputExpanded) {
            clearCommentInput(false)
            if (keyboardListener.isAvailable()) {
                hideGlanceKeyboard()
            }
        } else if (DeviceUtils.isLandscape(context)) {
            fullScreenHelper.toggleFullScreen(true, FullScreenToggleSource.TAP)
        } else {
            fullScreenHelper.toggleFullScreen(true, FullScreenToggleSource.TAP)
            fullScreenHelper.enableFullScreenAfterDelay(widgetCoroutineScope)
        }
    }

    override fun onLikeReceived() {
        dispatchLikeReaction()
    }

    fun openPaywall(data: PaywallPitaraConfigModel) {
        dataBinding?.onPaywallOpened()
        liveStoryViewListener?.getLiveStreamViewListener()?.paywallTransactionDone()?.invoke(data)
    }

    /**
     * Returns null when the header has no pitara view.
     */
    fun showPitaraBottomSheet(data: PitaraResponseData?): Unit? =
        binding.header.pitaraView?.showBottomSheet(dataBinding?.buildPitaraSheet(data))

    fun handlePitaraInfo(data: PitaraInfoModel) {
        // Type 102 opens the gift tray and 101 the AMA page; any other type is ignored.
        when (data.pitaraItemType) {
            102 -> openGiftTray()
            101 -> openAmaPage()
        }
    }

    /**
     * The AMA button is gone unless the data binding reports AMA enabled and the AMA flag is on; a
     * null dataBinding keeps it gone.
     */
    override fun setAmaButtonVisibility(visibility: Int) {
        binding.amaButton.visibility =
            if (!dataBinding?.isAmaEnabled().isTrue || !visibilityFlags.ama) View.GONE else visibility
    }

    /**
     * Shows the muted icon when muted and the unmuted icon otherwise.
     */
    override fun setAudioIcon(isMuted: Boolean) {
        binding.header.audio?.setImageResource(
            if (isMuted) PlatformR.drawable.ic_mute_video else PlatformR.drawable.ic_unmute_video
        )
    }

    override fun setMinimizeRbTimeValue(timeStr: String) {
        binding.header.rbMinimizedView?.setStartTime(timeStr)
    }

    fun updatePitara(data: PitaraResponseData?) {
        binding.header.pitaraView?.requestPitaraData(data)
    }

    /**
     * The text is read before focus is cleared; focus and suggestions are cleared even for blank
     * text, which is then not sent.
     */
    fun sendComment() {
        val finalText = binding.commentEditText.text.toString()
        binding.commentEditText.clearFocus()
        hideCommentSuggestions()
        if (finalText.isBlank()) return
        // Only after login is the field wiped and the comment sent with the "ac" tag; the field's
        // focus state at that point decides whether it is also cleared.
        liveStoryViewListener?.getLiveStreamViewListener()?.liveCommentListener()?.runAfterLogin {
            clearCommentInput(true, binding.commentEditText.isFocused)
            widgetCoroutineScope?.launch {
                dataBinding?.sendCommentToRtm(finalText, "ac")
            }
        }
    }

    /**
     * The host change is passed on in turn to the base class, the listener, the header and the
     * data binding.
     */
    override fun onHostsChanged(hosts: List<StreamHost>?, diffUid: Int?, diffMode: Int?) {
        super.onHostsChanged(hosts, diffUid, diffMode)
        liveStoryViewListener?.getLiveStreamViewListener()?.onHostsUpdated(hosts, diffUid, diffMode)
        binding.header.notifyHostListUpdated(hosts, diffMode)
        dataBinding?.dispatchHostDiff(hosts, diffMode)
        diffMode ?: return
    }
}
