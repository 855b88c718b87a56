/*
 * Shows a paywall overlay on a live stream, with a free-watch countdown, a locked "ended" state
 * and a join button that buys access with coins. showPaywall checks the gates and purchase status,
 * styles the views and calls updateShowEndTime, which starts the countdown in startTimer. A join
 * click cancels the countdown and fetches the coin balance through LivePaywallDataBinding. The
 * balance result either starts a coin transaction or opens a config sheet through the stream
 * listener, and a successful transaction shows the joined state and, after an animation, asks the
 * data binding for the free UI. The methods share timerJob, transactionInProgress, firstShow,
 * remainingTimeMillis and lastFetchTime, and the remaining free time is saved per stream on every
 * tick, where -1 means the free window is over.
 */
package com.dorririx.platform.live.paywall.views

import app.gating.AppLevelFeatures as AppGatingFeatureRegistry
import app.gating.LiveFeatureGates as FeatureRegistry4
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import com.dorririx.common.baseui.LiveStatsLayout as LiveCountBaseView
import com.dorririx.core.live.ui.LiveUserInfoView as ProfileWidget
import com.dorririx.common.extentions.gone
import app.creation.isNotNullOrEmpty
import com.dorririx.common.extentions.setLottieAnimation
import com.dorririx.common.extentions.visible
import com.dorririx.core.imageLoading.loadImage
import com.dorririx.core.live.request_board.RequestBoardMinimizedView
import com.dorririx.common.user.UserSession as UserConfig
import com.dorririx.core.util.AvUtils as TimeUtils
import com.dorririx.platform.R
import com.dorririx.core.extentions.orFalse
import com.dorririx.core.extentions.orZero
import util.toLongOrZero
import com.dorririx.platform.base.extentions.visibleIf
import com.dorririx.platform.domain.usecases.PaywallUseCaseFactory
import com.dorririx.platform.live.attendees.presentation.views.CollapsedAttendeesView
import com.dorririx.platform.live.page.data.dataclass.Paywall
import com.dorririx.platform.live.page.data.dataclass.StreamHost
import com.dorririx.platform.live.page.domain.parser.LiveTimeParser
import com.dorririx.platform.live.page.presentation.liveviews.LiveHeaderView
import com.dorririx.platform.live.page.presentation.liveviews.header.TrustStripWidget
import com.dorririx.platform.live.paywall.data.PaywallConfigModel
import com.dorririx.platform.live.paywall.data.PaywallTransactionData
import com.dorririx.platform.live.paywall.domain.PaywallUseCase
import com.dorririx.platform.live.pitara.presentation.views.PitaraView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import creation.CreationConfigManager
import common.util.dpToPx
import resource.ResourceProvider
import liveheader.BaseLiveHeaderView
import wq.WalletComponentHolder
import zq.PaywallLayoutBinding

/**
 * Fills its parent and reacts to live-header events; the LiveHeaderView widget fields start as
 * null and are only read, never assigned, by this class.
 */
class LivePaywallView(context: Context, attrs: AttributeSet?) : BaseLiveHeaderView(context, attrs),
    LiveHeaderView {

    override var attendees: CollapsedAttendeesView? = null
    override var creatorProfileGroup: View? = null
    override var profileWidget: ProfileWidget? = null
    override var followButton: TextView? = null
    override var cross: ImageView? = null
    override var rotate: ImageView? = null
    override var audio: ImageView? = null
    override var liveRecordedCountView: LiveCountBaseView? = null
    override var pitaraView: PitaraView? = null
    override var liveCountView: LiveCountBaseView? = null
    override var trustStripWidget: TrustStripWidget? = null
    override var rbMinimizedView: RequestBoardMinimizedView? = null
    override var backButton: ImageView? = null
    /**
     * The countdown coroutine from startTimer; it is cancelled on a join click, when the balance
     * covers the price, and in onDetach.
     */
    private var timerJob : Job? = null
    /**
     * Makes logFreeShowWatchTime fire once per setup; setUpPaywallView sets it to true and
     * showFreeUi clears it after logging.
     */
    private var firstShow : Boolean = true
    /**
     * Last countdown value written by startTimer; it stays 0 until the first tick, so "free time
     * left" flags sent before then are false.
     */
    private var remainingTimeMillis : Long = 0
    /**
     * Wall-clock time of the last coin balance result; onPaywallClosed logs a dismissal only when
     * this is non-null.
     */
    private var lastFetchTime : Long? = null
    /**
     * While true, the timer loop exits and checkPaywall does nothing; it is set on join click,
     * sufficient balance and joined state, and cleared by setup, insufficient balance and
     * triggerPaywallFreeUi.
     */
    private var transactionInProgress : Boolean = false
    val loginUserConfig: UserConfig by lazy {
        UserConfigProvider()
    }
    /**
     * Created on first use, which also forces creation of paywallUseCase and useCaseFactory; every
     * watch-time, stored-time, purchase and logging call goes through it.
     */
    private val paywallDataBinding: LivePaywallDataBinding by lazy {
        LivePaywallDataBinding(
            this@LivePaywallView,
            paywallUseCase,
            useCaseFactory,
        )
    }
    val useCaseFactory: PaywallUseCaseFactory by lazy {
        PaywallUseCaseFactoryProvider()
    }
    val liveFeatReg: FeatureRegistry4 by lazy {
        LiveFeatureRegistryProvider()
    }
    /**
     * Builds a new lambda on each call; a null or empty host list is ignored, and so is any list
     * sent with diffMode 2.
     */
    override fun getOnHostListUpdated(): (List<StreamHost>?, Int?) -> Unit =
        { hosts, diffMode ->
            // diff mode 2 leaves the nudge's host list untouched
            if (hosts?.isNotNullOrEmpty().orFalse() && diffMode != 2) {
                binding.profileFollowNudgePaywall.setHosts(hosts)
            }
        }
    val resourceProvider: ResourceProvider by lazy {
        ResourceProviderProvider()
    }
    /**
     * Inflated into this view during construction, so every child view exists before any method
     * runs.
     */
    private val binding: PaywallLayoutBinding = PaywallLayoutBinding.inflate(LayoutInflater.from(context), this)
    val paywallUseCase: PaywallUseCase by lazy {
        PaywallUseCaseProvider()
    }

    private val creationConfigManager: CreationConfigManager? by lazy {
        CreationConfigManagerProvider()
    }
    val appGatingFeatReg: AppGatingFeatureRegistry by lazy {
        AppGatingFeatureRegistryProvider()
    }

    init {
        // Match-parent params let the overlay cover the whole parent layout.
        layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.MATCH_PARENT
        )
    }

    /**
     * Resets join state and restyles every paywall view; the coins text can use toString safely
     * because canShowPaywall has already required coinsRequired to be non-null.
     */
    private fun setUpPaywallView() {
        if (!canShowPaywall()) return
        transactionInProgress = false
        firstShow = true
        // The logger must get the stream, channel and widget ids before any of the log calls below
        // use it.
        paywallDataBinding.setUpLivePaywallLogger(liveWidgetViewConfig?.liveStoryDet?.streamId,liveWidgetViewConfig?.liveStoryDet?.channelId,liveWidgetViewConfig?.widgetId)
        binding.premiumTagLock.background = getPremiumTagBackground()
        binding.layoutJoinNow.visible()
        // Both gradient colours are the same, so this gives a flat translucent pill with 30dp
        // corners.
        binding.showEnds.background = createGradientDrawable(
            cornerRadius = 30.dpToPx(context).toFloat(),
            colors = intArrayOf(
                resourceProvider.getColor(com.dorririx.common.R.color.black_40),
                resourceProvider.getColor(com.dorririx.common.R.color.black_40)
            ),
            orientation = GradientDrawable.Orientation.TOP_BOTTOM
        )
        binding.premiumTag.background = getPremiumTagBackground()
        binding.textviewTimerLabel.visible()
        binding.textviewTimerLabel.text = resourceProvider.getString(R.string.free_show)
        binding.textviewCoinsRequired.visible()
        binding.textviewCoinsRequired.text = resourceProvider.getFormattedString(
            R.string.premium_show_coins_required,
            liveWidgetViewConfig?.liveStoryDet?.paywall?.coinsRequired.toString()
        )
        binding.buttonText.setCompoundDrawablesWithIntrinsicBounds(resourceProvider.getDrawable(R.drawable.ic_premium_lock),null,null,null)
        binding.buttonText.setTextColor(resourceProvider.getColor(com.dorririx.common.R.color.trailer_no_data_camera_tint_color))
        binding.buttonText.text = resourceProvider.getString(R.string.join_now)
        // Re-enables the join button, which showJoinedState and onJoinClicked disable.
        setUpLayoutJoinNow(binding)
    }

    /**
     * Runs on IO; onCoinTransactionSuccess and onCoinTransactionFailure each switch to Main
     * themselves, so they can be called from here.
     */
    private fun doPaywallTransaction(){
        widgetCoroutineScope?.launch(Dispatchers.IO) {
            paywallDataBinding?.doPaywallTransaction(liveWidgetViewConfig?.liveStoryDet?.streamId,liveWidgetViewConfig?.liveStoryDet?.channelId)
        }
    }

    private fun fetchCoinBalance(){
        widgetCoroutineScope?.launch(Dispatchers.IO) {
            paywallDataBinding?.fetchCoinBalance()
        }
    }

    /**
     * Every optional part is applied only when given: a solid colour is set first and is then
     * replaced by colors when both are passed, the gradient centre needs both coordinates, and the
     * stroke needs both width and colour.
     */
    private fun createGradientDrawable(
        centerX : Float? = null,
        centerY : Float? = null,
        cornerRadius  : Float?,
        colors : IntArray? = null,
        color : Int? = null,
        strokeWidth : Int? = null,
        strokeColor : Int? = null,
        orientation : GradientDrawable.Orientation
    ) : GradientDrawable =
        GradientDrawable(orientation,colors).apply {
            shape = GradientDrawable.RECTANGLE
            color?.let {
                setColor(it)
            }
            colors?.let {
                this.colors = it
            }
            cornerRadius?.let {
                this.cornerRadius = it
            }
            if(centerX!= null && centerY != null){
                setGradientCenter(centerX, centerY)
            }
            if(strokeWidth != null && strokeColor != null){
                setStroke(strokeWidth,strokeColor)
            }
        }

    /**
     * Rounded background with 8dp corners and no stroke, used for the join button.
     */
    private fun createRoundedGradient(colors : IntArray?,color : Int? , orientation : GradientDrawable.Orientation) = createGradientDrawable(cornerRadius = 8.dpToPx(context).toFloat(),colors = colors,color = color,orientation = orientation)

    /**
     * Logs the free-show-ended impression with watch time, coins required and wallet balance (each
     * 0 when missing) and whether the user is logged in; it runs when the countdown reaches zero
     * and on transaction success.
     */
    private fun logPaywallShown(){
            paywallDataBinding?.logger?.logFreeShowEndedImpression(
                paywallDataBinding.watchTime.orZero(),
                liveWidgetViewConfig?.liveStoryDet?.paywall?.coinsRequired?.toLong().toLongOrZero(),
                WalletComponentHolder.walletStore.balance.orZero(),
                !loginUserConfig.isGuest
            )
    }

    /**
     * A null list stops here, while an empty list reaches the lambda, which ignores it.
     */
    fun notifyHostListUpdated(hosts: List<StreamHost>?, diffMode: Int?) {
        hosts?.let {
            getOnHostListUpdated().invoke(it,diffMode)
        }
    }

    /**
     * Needs both stream and channel id. It hides the spinner, hands a PaywallConfigModel to the
     * stream listener's join-now handler and logs the sheet impression with the same values, where
     * the last one says whether free time is still running.
     */
    private fun launchPaywallConfig(){
        if(liveWidgetViewConfig?.liveStoryDet?.streamId == null || liveWidgetViewConfig?.liveStoryDet?.channelId == null) return
        setJoinProgress(false)
        liveStoryViewListener?.getLiveStreamViewListener()?.paywallJoinNowClick()?.invoke(
            PaywallConfigModel(
                liveWidgetViewConfig?.liveStoryDet?.streamId,
                liveWidgetViewConfig?.liveStoryDet?.channelId,
                liveWidgetViewConfig?.widgetId,
                LiveTimeParser.formatTime(liveWidgetViewConfig?.liveStoryDet?.endsAt.orZero()),
                paywallDataBinding?.watchTime.orZero(),
                liveWidgetViewConfig?.liveStoryDet?.paywall?.coinsRequired?.toLong().toLongOrZero(),
                WalletComponentHolder.walletStore.balance.orZero(),
                !loginUserConfig.isGuest,
                remainingTimeMillis > 0
            )
        )
        paywallDataBinding?.logger?.logPremiumCoinsSheetImpression(
            LiveTimeParser.formatTime(liveWidgetViewConfig?.liveStoryDet?.endsAt.orZero()),
            paywallDataBinding.watchTime.orZero(),
            liveWidgetViewConfig?.liveStoryDet?.paywall?.coinsRequired?.toLong().toLongOrZero(),
            WalletComponentHolder.walletStore.balance.orZero(),
            !loginUserConfig.isGuest,
            remainingTimeMillis > 0
        )
    }

    /**
     * The order matters: the countdown stops first so it cannot change the UI, the flag and the
     * disabled button block repeat clicks, and the spinner shows until a balance result arrives;
     * the click log uses the wallet balance from before this fetch.
     */
    private fun onJoinClicked() {
        timerJob?.cancel()
        transactionInProgress = true
        binding.layoutJoinNow.isEnabled = false
        setJoinProgress(true)
        fetchCoinBalance()
            paywallDataBinding?.logger?.logJoinNowClick(
                LiveTimeParser.formatTime(liveWidgetViewConfig?.liveStoryDet?.endsAt.orZero()),
                paywallDataBinding.watchTime.orZero(),
                liveWidgetViewConfig?.liveStoryDet?.paywall?.coinsRequired?.toLong().toLongOrZero(),
                WalletComponentHolder.walletStore.balance.orZero(),
                !loginUserConfig.isGuest,
                remainingTimeMillis > 0
            )
    }

    /**
     * Hides the free, locked and timer content and turns the button into a disabled white "joined"
     * state; the flag stays true until triggerPaywallFreeUi clears it.
     */
    private fun showJoinedState() {
        transactionInProgress = true
        paywallDataBinding?.stopWatchTimeTracking()
        setJoinProgress(false)
        setLockedContentVisible(false)
        setPaywallContentVisible(false)
        setTimerVisible(false)
        binding.buttonText.setCompoundDrawablesWithIntrinsicBounds(
            resourceProvider.getDrawable(R.drawable.ic_paywall_unlock1),
            null,
            null,
            null
        )
        binding.buttonText.setTextColor(resourceProvider.getColor(com.dorririx.common.R.color.white))
        binding.layoutJoinNow.background = createRoundedGradient(
            null,
            resourceProvider.getColor(com.dorririx.common.R.color.white_o_40),
            GradientDrawable.Orientation.TOP_BOTTOM
        )
        binding.buttonText.text =
            resourceProvider.getString(R.string.joined)
        binding.layoutJoinNow.isEnabled = false
    }

    /**
     * Every condition must hold: the feature flag, a paywall with coinsRequired and freeWatchTime,
     * creation enabled (a null manager counts as disabled) and the create-tab gate.
     */
    private fun canShowPaywall() =
        liveFeatReg.paywallFeature.isEnabled && liveWidgetViewConfig?.liveStoryDet?.paywall != null && liveWidgetViewConfig?.liveStoryDet?.paywall?.coinsRequired!= null && liveWidgetViewConfig?.liveStoryDet?.paywall?.freeWatchTime != null && creationConfigManager?.isCreationEnabled().orFalse() && appGatingFeatReg.isCreateTabEnabled.isEnabled

    /**
     * Runs on every countdown tick, so watch-time tracking is started again each second; firstShow
     * keeps the watch-time log to one call.
     */
    private fun showFreeUi(){
        paywallDataBinding?.startWatchTimeTracking()
        setLockedContentVisible(false)
        setPaywallContentVisible(true)
        setTimerVisible(true)
        liveWidgetViewConfig?.liveStoryDet?.title?.let {
            binding.title.setText(it)
        }
        if(firstShow){
            paywallDataBinding?.logger?.logFreeShowWatchTime(
                LiveTimeParser.formatTime(liveWidgetViewConfig?.liveStoryDet?.endsAt.orZero()),
                paywallDataBinding.watchTime.orZero(),
                liveWidgetViewConfig?.liveStoryDet?.paywall?.coinsRequired?.toLong().toLongOrZero(),
                WalletComponentHolder.walletStore.balance.orZero(),
                !loginUserConfig.isGuest,
                remainingTimeMillis
            )
            firstShow = false
        }
    }

    /**
     * Stops watch-time tracking and shows the locked content with "ended" in the timer slot.
     */
    private fun showEndedUi(){
        paywallDataBinding?.stopWatchTimeTracking()
        setLockedContentVisible(true)
        setPaywallContentVisible(false)
        setTimerVisible(true)
        binding.textviewTimer.setText(resourceProvider.getString(R.string.ended))
    }

    /**
     * Needs a paywall; it shows the end-time label and the free UI, then starts the countdown with
     * freeWatchTime as the fallback duration.
     */
    private fun updateShowEndTime(){
        val paywall: Paywall = liveWidgetViewConfig?.liveStoryDet?.paywall ?: return
        liveWidgetViewConfig?.liveStoryDet?.endsAt?.let {
            binding.showEnds.text = resourceProvider.getFormattedString(R.string.premium_show_end_time, LiveTimeParser.formatTime(it))
        }
        showFreeUi()
        paywall.freeWatchTime?.let {
            startTimer(it)
        }
    }

    /**
     * Waits one second, then asks the data binding for the free UI and clears the flag, which lets
     * checkPaywall run again.
     */
    private fun triggerPaywallFreeUi() {
        widgetCoroutineScope?.launch {
            delay(1000L)
            paywallDataBinding?.triggerFreeUi()
            transactionInProgress = false
        }
    }

    private fun setPaywallContentVisible(visible: Boolean) {
        binding.paywallBackground.visibleIf(visible)
        binding.premiumTag.visibleIf(visible)
        binding.showEnds.visibleIf(visible)
        binding.title.visibleIf(visible)
    }

    /**
     * setLiveText(true) runs whether or not the content is shown; the creator image and the title
     * load only when it becomes visible.
     */
    private fun setLockedContentVisible(visible: Boolean) {
        binding.premiumTagLock.visibleIf(visible)
        binding.titlePaywallLock.visibleIf(visible)
        binding.textviewContinueWatching.visibleIf(visible)
        binding.imagePaywallBackground.visibleIf(visible)
        binding.profileFollowNudgePaywall.visibleIf(visible)
        binding.paywallEndedBackground.visibleIf(visible)
        binding.liveViewCount.visibleIf(visible)
        binding.liveViewCount.setLiveText(true)
        if (visible) {
            binding.imagePaywallBackground.loadImage(liveWidgetViewConfig?.cbUserDet?.bigSqImgUrl)
            liveWidgetViewConfig?.liveStoryDet?.title?.let {
                binding.titlePaywallLock.text = it
            }
        }
    }

    /**
     * Also resets the label to the free-show text, which undoes any other text set there.
     */
    private fun setTimerVisible(visible: Boolean) {
        binding.textviewTimerLabel.visibleIf(visible)
        binding.textviewTimerLabel.text = resourceProvider.getString(R.string.free_show)
        binding.textviewTimer.visibleIf(visible)
    }

    /**
     * The spinner and the button text are never visible together.
     */
    internal fun setJoinProgress(inProgress: Boolean) {
        binding.progressJoinNow.visibleIf(inProgress)
        binding.buttonText.visibleIf(!inProgress)
    }

    /**
     * Resumes from the stored remaining time of the stream: -1 goes straight to the ended UI, and
     * 0 or less uses the timeInMillis argument. With a stored 3000, the ticks show 3000, 2000 and
     * 1000, then the value hits 0, the ended UI shows, -1 is saved and the loop exits.
     */
    private fun startTimer(timeInMillis: Long) {
        timerJob = widgetCoroutineScope?.launch {
            var timeInMillis = timeInMillis
            var remaining = paywallDataBinding?.fetchPaywallData(liveWidgetViewConfig?.liveStoryDet?.streamId).orZero()
            // Clears any old value before the first tick, which comes one second later.
            binding.textviewTimer.text = ""
            // -1 marks a free window that has already ended
            if(remaining == -1L){
                showEndedUi()
                return@launch
            }
            if(remaining <= 0){
                remaining = timeInMillis
            }
            // Stops before the first tick if the job was cancelled or a join is already underway.
            if (!isActive || remaining <= 0 || transactionInProgress) return@launch
            delay(1000L)
            timeInMillis = remaining
            while (true) {
                binding.textviewTimer.text = TimeUtils.formatDuration(timeInMillis)
                showFreeUi()
                timeInMillis -= 1000L
                // Join click and config logs read this to know whether free time remains.
                remainingTimeMillis = timeInMillis
                if(timeInMillis == 0L){
                    showEndedUi()
                    logPaywallShown()
                    // Saving -1 makes the next startTimer for this stream open directly in the
                    // ended state.
                    paywallDataBinding?.saveRemainingTime(liveWidgetViewConfig?.liveStoryDet?.streamId,-1)
                }else paywallDataBinding?.saveRemainingTime(liveWidgetViewConfig?.liveStoryDet?.streamId,timeInMillis)
                // Exits on cancellation, once the time runs out, or when a join has started.
                if (!isActive || timeInMillis <= 0 || transactionInProgress) return@launch
                delay(1000L)
            }
        }
    }

    /**
     * Builds a new drawable on each call, so premiumTag and premiumTagLock each get their own
     * instance.
     */
    private fun getPremiumTagBackground() =
        createGradientDrawable(
            cornerRadius = 30.dpToPx(context).toFloat(),
            colors = intArrayOf(
                resourceProvider.getColor(com.dorririx.common.R.color.premium_start_color),
                resourceProvider.getColor(com.dorririx.common.R.color.premium_end_color)
            ),
            strokeWidth = context.resources.getDimension(com.dorririx.common.R.dimen.margin_1dp).toInt(),
            strokeColor = resourceProvider.getColor(com.dorririx.common.R.color.yellow_text_color),
            orientation = GradientDrawable.Orientation.TOP_BOTTOM
        )

    /**
     * Logging runs on IO before the joined UI; the free UI is triggered only when the sparkle
     * animation ends, through the listener added after playback starts.
     */
    fun onCoinTransactionSuccess(paywallTransactionData: PaywallTransactionData) {
        widgetCoroutineScope?.launch(Dispatchers.Main) {
            withContext(Dispatchers.IO){
                logPaywallShown()
            }
            showJoinedState()
            binding.sparklingAnim.setLottieAnimation("paywall_sparkling_anim")
            binding.sparklingAnim.playAnimation()
            binding.sparklingAnim.addAnimatorListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    triggerPaywallFreeUi()
                }
            })
        }
    }

    /**
     * A nine-colour gradient from bottom-left to top-right; each call replaces the click listener.
     */
    private fun setUpLayoutJoinNow(layoutBinding: PaywallLayoutBinding) {
        layoutBinding.layoutJoinNow.isEnabled = true
        val colors = intArrayOf(
            resourceProvider.getColor(com.dorririx.common.R.color.premium_join_start1),
            resourceProvider.getColor(com.dorririx.common.R.color.premium_join_start2),
            resourceProvider.getColor(com.dorririx.common.R.color.premium_join_start3),
            resourceProvider.getColor(com.dorririx.common.R.color.premium_join_start4),
            resourceProvider.getColor(com.dorririx.common.R.color.premium_join_start5),
            resourceProvider.getColor(com.dorririx.common.R.color.premium_join_start6),
            resourceProvider.getColor(com.dorririx.common.R.color.premium_join_start7),
            resourceProvider.getColor(com.dorririx.common.R.color.premium_join_start8),
            resourceProvider.getColor(com.dorririx.common.R.color.premium_join_start9)
        )
        layoutBinding.layoutJoinNow.background = createRoundedGradient(
            colors,
            null,
            GradientDrawable.Orientation.BL_TR
        )
        layoutBinding.layoutJoinNow.setOnClickListener { onJoinClicked() }
    }

    /**
     * Returns when coinsRequired is null. For example, with 50 coins required, a balance of 50
     * starts the transaction, while 49 (or a null balance) clears the flag, resumes or stops
     * tracking based on the stored free time (tracking resumes only when it is above 0), and opens
     * the config sheet.
     */
    fun onFetchCoinBalanceSuccess(coinBalance: Long?) {
        val coinsRequired = liveWidgetViewConfig?.liveStoryDet?.paywall?.coinsRequired?.toInt() ?: return
        widgetCoroutineScope?.launch(Dispatchers.Main) {
            lastFetchTime = System.currentTimeMillis()
            if(coinBalance != null && coinBalance >= coinsRequired){
                timerJob?.cancel()
                transactionInProgress = true
                doPaywallTransaction()
                return@launch
            }else transactionInProgress = false
            val freeWatchTimeLeft = paywallDataBinding?.fetchPaywallData(liveWidgetViewConfig?.liveStoryDet?.streamId).orZero()
            if(freeWatchTimeLeft > 0){
                paywallDataBinding?.startWatchTimeTracking()
            }else paywallDataBinding?.stopWatchTimeTracking()
            launchPaywallConfig()
        }
    }

    /**
     * Re-enables the join button so the user can tap again; the error itself is not used.
     */
    fun onFetchCoinBalanceFailure(e: Throwable?) {
        widgetCoroutineScope?.launch(Dispatchers.Main) {
            binding.layoutJoinNow.isEnabled = true
        }
    }

    /**
     * Re-enables the join button after a failed purchase so the user can retry.
     */
    fun onCoinTransactionFailure(e: Throwable?) {
        widgetCoroutineScope?.launch(Dispatchers.Main) {
            binding.layoutJoinNow.isEnabled = true
        }
    }

    /**
     * Access counts as still unbought only when isPurchased returns exactly false; any other
     * result hides the view through onPaywallClosed.
     */
    fun showPaywall() {
        if (!canShowPaywall()) return
        setUpPaywallView()
        widgetCoroutineScope?.launch {
            val isEligible = paywallDataBinding?.isPurchased(liveWidgetViewConfig?.liveStoryDet?.streamId) == false
            if (isEligible) {
                this@LivePaywallView.visible()
                updateShowEndTime()
            }else onPaywallClosed()
        }
    }

    /**
     * Skipped during a join; it re-shows the free UI only when stored free time is above 0, and it
     * starts no timer and shows no ended UI.
     */
    fun checkPaywall() {
        if(!canShowPaywall() || transactionInProgress) return
        widgetCoroutineScope?.launch (Dispatchers.IO) {
            val isEligible = paywallDataBinding?.isPurchased(liveWidgetViewConfig?.liveStoryDet?.streamId) == false
            if(!isEligible) return@launch
            val isWatchTimeLeft = paywallDataBinding.fetchPaywallData(liveWidgetViewConfig?.liveStoryDet?.streamId) > 0
            withContext(Dispatchers.Main) {
                if (isWatchTimeLeft) showFreeUi()
            }
        }
    }

    /**
     * A null count is ignored; otherwise both the data binding and the locked-state counter get
     * it.
     */
    fun onLiveCountChanged(liveCount: Long?) {
        liveCount?.let {
            paywallDataBinding?.updateLiveCount(it)
            binding.liveViewCount.setLiveCount(it)
        }
    }

    /**
     * Hides the view and logs how long it has been since the last balance result; a result 4000 ms
     * before closing logs 4000.
     */
    fun onPaywallClosed() {
        gone()
        lastFetchTime?.let {
            if (liveWidgetViewConfig?.liveStoryDet?.paywall != null) {
                paywallDataBinding?.logger?.logPaywallDismissed(System.currentTimeMillis() - it)
            }
        }
    }

    /**
     * The children and then super pause inside the coroutine, so with no scope nothing is paused,
     * not even super.
     */
    override fun performPause() {
        widgetCoroutineScope?.launch {
            children.filter { it is BaseLiveHeaderView }.forEach { child ->
                (child as? BaseLiveHeaderView)?.performPause()
            }
            super.performPause()
        }
    }

    /**
     * Super resumes at once, while the children resume in a coroutine, so the data binding calls
     * below can run before the children have resumed.
     */
    override fun performResume() {
        super.performResume()
        widgetCoroutineScope?.launch {
            children.filter { it is BaseLiveHeaderView }.forEach { child ->
                (child as? BaseLiveHeaderView)?.performResume()
            }
        }
        paywallDataBinding?.onViewResumed()
        paywallDataBinding?.refreshPaywallState()
    }

    /**
     * Refreshes the child header widgets and fills the profile with a 200x200 image; the live
     * count label turns on only when the stream has a paywall.
     */
    override fun onConfigUpdated() {
        super.onConfigUpdated()
        children.filter { it is BaseLiveHeaderView }.forEach { child ->
            (child as? BaseLiveHeaderView)?.updateWidget()
        }
        profileWidget?.fill(
            liveWidgetViewConfig?.cbUserDet?.userName,
            liveWidgetViewConfig?.cbUserDet?.imageURLni?.getImageUrl("200x200"),
            liveWidgetViewConfig?.cbUserDet?.storyUserBadge
        )
        liveCountView?.setLiveText(liveWidgetViewConfig?.liveStoryDet?.paywall!= null)
    }

    /**
     * Only stops the countdown; the remaining time is already saved on every tick, so a later
     * startTimer continues from it.
     */
    override fun onDetach() {
      timerJob?.cancel()
    }
}
