/*
 * A live-stream header widget that shows a timed reward overlay. Data is either passed in with a
 * pitara id or requested through PitaraDataController, whose flow is then collected.
 * handlePitaraResponse waits out the pitara's delay before reporting a coupon or revealing a coin
 * variant. A coin reveal plays a one-shot entry animation, then startActiveState starts a
 * one-second countdown and loops the active animation; when the countdown finishes, the complete
 * animation plays and the state view is prepared again. coroutineJob, pitaraRequestJob and
 * countDownTimer hold the running work, and hidePitara cancels the first and third.
 */
package com.dorririx.platform.live.pitara.presentation.views

import android.animation.Animator
import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.gating.LiveFeatureGates as LiveFeatureRegistry
import com.airbnb.lottie.LottieDrawable
import com.dorririx.common.extentions.hide
import com.dorririx.common.extentions.setLottieAnimation
import com.dorririx.common.extentions.show
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.platform.di.PlatformComponentHolder
import com.dorririx.platform.live.page.data.dataclass.PitaraInitialModel
import com.dorririx.platform.live.pitara.presentation.data.PitaraDataController
import com.dorririx.platform.live.pitara.presentation.data.PitaraRemoteDataSource
import com.dorririx.platform.live.pitara.presentation.model.CoinPitara
import com.dorririx.platform.live.pitara.presentation.model.CoinPitaraRedeemData
import com.dorririx.platform.live.pitara.presentation.model.CouponPitara
import com.dorririx.platform.live.pitara.presentation.model.PitaraBottomSheetModel
import com.dorririx.platform.live.pitara.presentation.model.PitaraRequestModel
import com.dorririx.platform.live.pitara.presentation.model.PitaraResponseData
import com.dorririx.platform.live.pitara.presentation.model.PrePitaraModel
import widget.LiveStreamWidget
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import java.text.DecimalFormat
import java.text.NumberFormat
import liveconfig.LiveWidgetViewConfig
import config.LiveRevampConfig
import liveheader.BaseLiveHeaderView
import wq.WalletComponentHolder
import databinding.PitaraViewBinding

class PitaraView(context: Context, attrs: AttributeSet?) : BaseLiveHeaderView(context, attrs), LiveStreamWidget {

    /**
     * The collaborators are resolved from the component holders on first read rather than when the
     * view is constructed.
     */
    private val liveFeatRegLazy = lazy {
        FeatureRegistriesComponentHolder.get().liveFeatureGates
    }

    val liveFeatReg: LiveFeatureRegistry by liveFeatRegLazy

    private val remoteDataSourceLazy = lazy {
        PlatformComponentHolder.getPlatform().pitaraRemoteDataSource()
    }

    val remoteDataSource: PitaraRemoteDataSource by remoteDataSourceLazy

    private val revampConfigLazy = lazy {
        PlatformComponentHolder.getPlatform().liveRevampConfig()
    }

    val revampConfig: LiveRevampConfig by revampConfigLazy

    /**
     * Reading the controller for the first time also forces the feature-gate and remote data
     * source lazies, because both are passed to its constructor along with this view.
     */
    private val pitaraDataBindingLazy = lazy {
        PitaraDataController(this, liveFeatReg, remoteDataSource)
    }

    private val pitaraDataBinding: PitaraDataController by pitaraDataBindingLazy

    /**
     * Inflating with attachToParent set to true adds the layout's children directly under this
     * view during construction.
     */
    private val binding = PitaraViewBinding.inflate(LayoutInflater.from(context), this, true)

    private var countDownTimer: CountDownTimer? = null

    private var coroutineJob: Job? = null

    private var pitaraRequestJob: Job? = null

    /**
     * Every assignment forwards delay and ty to the controller, so assigning null passes two
     * nulls.
     */
    var pitaraInitialModel: PitaraInitialModel? = null
        set(value) {
            field = value

            pitaraDataBinding.setInitialModel(value?.delay, value?.ty)
        }

    /**
     * Picks which child drives the timer and animations: the coupon view when the current response
     * holds a CouponPitara, otherwise the revamped or classic coin view depending on the revamp
     * flag. It is re-evaluated on every read, so consecutive calls can reach different children if
     * the response changes in between.
     */
    val activePitaraView: PitaraStateView
        get() = if (pitaraDataBinding.currentResponse?.pitara is CouponPitara) binding.couponPitara else if (revampConfig.isRevampEnabled()) binding.coinPitaraRevamped else binding.coinPitara

    /**
     * The widget starts hidden and non-clickable, so the click listener below can only fire after
     * setInteractive(true).
     */
    init {
        hide()

        setInteractive(false)

        // A click first reports the CTA click, then sends a request model built from the random
        // id, and finally hides the view and stops the countdown.
        setOnClickListener {
            liveStoryViewListener?.getLiveStreamViewListener()?.pitaraListener()?.onPitaraCtaClicked(liveWidgetViewConfig?.channelInfo?.userId, pitaraDataBinding.pitaraId, liveWidgetViewConfig?.liveStoryDet?.streamId, pitaraDataBinding.channelId)

            liveStoryViewListener?.getLiveStreamViewListener()?.pitaraListener()?.onPitaraRequest(pitaraDataBinding.requestModel(pitaraDataBinding.pitaraRandomId))

            hide()
            resetPitara()
        }
    }

    /**
     * Stops the controller timer and cancels the pending delay-and-reveal coroutine, but leaves
     * pitaraRequestJob running so flow collection continues.
     */
    private fun cancelPitaraJob() {
        pitaraDataBinding.stopTimer()

        coroutineJob?.cancel()
        coroutineJob = null
    }

    /**
     * Zeroes the controller's remaining time, cancels the countdown and hides the timer.
     * Visibility and clickability are left unchanged.
     */
    private fun resetPitara() {
        pitaraDataBinding.updateRemainingTime(0L)

        countDownTimer?.cancel()
        countDownTimer = null

        activePitaraView.hideTimer()
    }

    /**
     * The listener removes itself when the entry animation ends, before starting the active state.
     * This keeps later animations on the same Lottie view from re-entering startActiveState.
     */
    private fun playEntryAnimation() {
        activePitaraView.lottieView.apply {
            setLottieAnimation(activePitaraView.entryStateAnimation)

            addAnimatorListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {}

                override fun onAnimationEnd(animation: Animator) {
                    animation.removeListener(this)

                    startActiveState()
                }

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationStart(animation: Animator) {}
            })

            playAnimation()
        }

        // Sets the repeat count to 0, replacing the INFINITE value that startActiveState leaves on
        // this Lottie view.
        activePitaraView.lottieView.repeatCount = 0
    }

    private fun startCountdown(duration: Long) {
        // Resetting first cancels any older timer, so only one countDownTimer is held at a time.
        resetPitara()

        setInteractive(true)
        activePitaraView.showTimer()

        countDownTimer = Countdown(duration).also {
            it.start()
        }
    }

    private fun setInteractive(isEnabled: Boolean) {
        setClickable(isEnabled)
        setEnabled(isEnabled)
    }

    /**
     * The start time is now plus the response pitara's delay, or plus the initial model's delay
     * when there is no response. Either delay may be null.
     */
    private fun setupPitaraData(data: PitaraResponseData?) {
        if (data == null) {
            val initialModel = pitaraInitialModel

            pitaraDataBinding.setStartTime(System.currentTimeMillis(), initialModel?.delay)
        } else {
            pitaraDataBinding.setStartTime(System.currentTimeMillis(), data.pitara?.delayMs)
        }
    }

    private fun setStartMargin(marginStart: Int) {
        // The cast requires the parent to be a ConstraintLayout; any other parent throws
        // ClassCastException. Reassigning layoutParams makes the change take effect.
        val layoutParams = (this.layoutParams as ConstraintLayout.LayoutParams)

        layoutParams.marginStart = marginStart

        this.layoutParams = layoutParams
    }

    private fun handlePitaraResponse(data: PitaraResponseData?) {
        // The response is stored and the wallet balance is updated before the pitara checks. A
        // redeem-only response with no pitara or id still updates the balance and then returns.
        pitaraDataBinding.currentPitara = data

        (data?.pitaraRedeemData as? CoinPitaraRedeemData)?.totalCoinBalance?.toLong()?.let { balance ->
            WalletComponentHolder.walletStore.updateBalance(balance)
        }

        val pitara = data?.pitara ?: return

        pitara.id ?: return

        // Cancelling the previous coroutine means only the latest response is waiting to be
        // revealed.
        coroutineJob?.cancel()

        coroutineJob =
            widgetCoroutineScope?.launch {
                // Without durationMs nothing is shown. For example, with delayMs 5000 the
                // coroutine suspends 5 seconds after startPitaraDelay and then calls
                // showPitaraContent.
                val duration = pitara.durationMs ?: return@launch

                val durationMS = duration.toLong()

                pitaraDataBinding.startPitaraDelay()
                delay(pitara.delayMs ?: 0L)
                pitaraDataBinding.showPitaraContent()

                // The feature flags are checked only after the delay. The coupon branch only
                // reports shown and pre-pitara events here, while the coin branch reveals the view
                // through showCoinPitara.
                if (pitara is CouponPitara) {
                    if (!liveFeatReg.couponPitaraFeature.isEnabled)
                        return@launch

                    liveStoryViewListener?.getLiveStreamViewListener()?.pitaraListener()?.onPitaraShown(liveWidgetViewConfig?.channelInfo?.userId, pitaraDataBinding.pitaraId, liveWidgetViewConfig?.liveStoryDet?.streamId, pitaraDataBinding.channelId, null)

                    liveStoryViewListener?.getLiveStreamViewListener()?.pitaraListener()?.onPrePitaraShown(PrePitaraModel(pitara.initialTitle, pitara.maxDiscount, pitara.durationMs)
                    )
                }

                if (pitara is CoinPitara) {
                    if (!liveFeatReg.coinPitaraFeature.isEnabled)
                        return@launch

                    showCoinPitara()
                }
            }
    }

    private fun playLottieAnimation(animationRes: String) {
        activePitaraView.lottieView.apply {
            setLottieAnimation(animationRes)
            playAnimation()
        }
    }

    /**
     * Handles both kinds. A coupon starts its active state directly without an entry animation. A
     * coin shows the revamped or classic layout and plays the entry animation, and the active
     * state follows when that animation ends.
     */
    fun showCoinPitara() {
        liveStoryViewListener?.getLiveStreamViewListener()?.pitaraListener()?.onPitaraShown(liveWidgetViewConfig?.channelInfo?.userId, pitaraDataBinding.pitaraId, liveWidgetViewConfig?.liveStoryDet?.streamId, pitaraDataBinding.channelId, null)

        setStartMargin(activePitaraView.marginStart)

        if (pitaraDataBinding.currentResponse?.pitara is CouponPitara) {
            startActiveState()

            binding.coinPitara.hide()
            binding.coinPitaraRevamped.hide()
            binding.couponPitara.show()
        } else {
            binding.couponPitara.hide()

            if (revampConfig.isRevampEnabled()) {
                binding.coinPitaraRevamped.show()
                binding.coinPitara.hide()
            } else {
                binding.coinPitara.show()
                binding.coinPitaraRevamped.hide()
            }

            playEntryAnimation()
        }

        this.show()
    }

    fun requestPitaraData(data: PitaraResponseData?) {
        // When the pitara feature is disabled, the call does nothing at all.
        if (!liveFeatReg.pitaraFeature.isEnabled)
            return

        widgetCoroutineScope?.launch {
            setupPitaraData(data)

            // Data that already carries a pitara id is handled directly, without requesting or
            // observing.
            if (data?.pitara?.id != null) {
                handlePitaraResponse(data)

                return@launch
            }

            // A new request's collection replaces the earlier request's.
            pitaraRequestJob?.cancel()
            // This is the launched coroutine's own job, so a later call cancelling it also stops
            // the collect below.
            pitaraRequestJob = coroutineContext[Job]
            pitaraDataBinding.requestPitara()

            // Collection keeps running until the widget scope is cancelled or a later request
            // replaces it, so every later emission can replace the current pitara.
            pitaraDataBinding.observePitara()?.flowOn(Dispatchers.IO)?.collect {
                handlePitaraResponse(it)
            }
        }
    }

    private fun startActiveState() {
        // Without a remaining duration, neither the countdown nor the active animation starts.
        val duration = pitaraDataBinding.remainingDuration ?: return

        startCountdown(duration)
        playLottieAnimation(activePitaraView.activeStateAnimation)

        activePitaraView.lottieView.repeatCount = LottieDrawable.INFINITE
    }

    /**
     * Ticks every 1000 ms. On finish it reports the dismissal, plays the complete animation once,
     * resets, and prepares the state view. Clickability stays as startCountdown set it.
     */
    private inner class Countdown(duration: Long) : CountDownTimer(duration, 1000) {
        override fun onFinish() {
            liveStoryViewListener?.getLiveStreamViewListener()?.pitaraListener()?.onPitaraDismissed(liveWidgetViewConfig?.channelInfo?.userId, pitaraDataBinding.pitaraId, liveWidgetViewConfig?.liveStoryDet?.streamId, pitaraDataBinding.channelId)

            activePitaraView.timerView.hide()
            activePitaraView.lottieView.repeatCount = 0
            playLottieAnimation(activePitaraView.completeStateAnimation)

            resetPitara()

            activePitaraView.prepareState()
        }

        override fun onTick(millisUntilFinished: Long) {
            val mNumberFormat: NumberFormat = DecimalFormat("00")

            // For example, 125000 ms gives 125000/60000 % 60 = 2 and 125 % 60 = 5, which displays
            // "02:05". Minutes wrap at 60, so 3600000 ms displays "00:00".
            val minutes = millisUntilFinished / 60000 % 60
            val seconds = millisUntilFinished / 1000 % 60

            activePitaraView.timerView.text = mNumberFormat.format(minutes.toLong()) + ":" +
                    mNumberFormat.format(seconds.toLong())

            // The remaining time is recorded in the controller on every tick.
            pitaraDataBinding.updateRemainingTime(millisUntilFinished)
        }
    }

    fun refreshPitara(initialData: PitaraResponseData?) {
        // pitaraElapsed is false here, so a visible pitara is hidden without reporting the
        // requested event before the new request.
        hidePitara(true, false)
        requestPitaraData(initialData)
    }

    fun hidePitara(didSessionStart: Boolean, pitaraElapsed: Boolean) {
        // When didSessionStart is false, the whole call is a no-op.
        if (!didSessionStart) return

        val isShowing = visibility == View.VISIBLE

        // The requested event fires only when the pitara has elapsed and the view is currently
        // visible.
        if (pitaraElapsed && isShowing) {
            liveStoryViewListener?.getLiveStreamViewListener()?.pitaraListener()?.onPitaraRequested(liveWidgetViewConfig?.channelInfo?.userId, pitaraDataBinding.pitaraId, liveWidgetViewConfig?.liveStoryDet?.streamId, pitaraDataBinding.channelId)
        }

        cancelPitaraJob()
        resetPitara()

        setInteractive(false)
        hide()
    }

    fun applyRequestModel(requestModel: PitaraRequestModel) {
        // A remaining time above 1000 ms shows the view and counts down; for example, 4500 first
        // displays "00:04". A value of 1000 or less shows the view clickable with no timer.
        if (requestModel.remainingTimerDuration > 1000) {

            show()
            startCountdown(requestModel.remainingTimerDuration)
        } else {
            setInteractive(true)
            show()
        }
    }

    override fun resetWidget() {
        // A reset counts as elapsed, so a visible pitara reports the requested event before the
        // base reset runs.
        hidePitara(true, true)

        super.resetWidget()
    }

    override fun bindStreamId(streamId: String) {
        super.bindStreamId(streamId)

        // The stream id is forwarded to the controller after the base class has bound it.
        pitaraDataBinding.setStreamId(streamId)
    }

    fun showBottomSheet(bottomSheetModel: PitaraBottomSheetModel?) {
        // A null model opens nothing.
        bottomSheetModel?.let {
            liveStoryViewListener?.getLiveStreamViewListener()?.pitaraListener()?.onPitaraBottomSheetOpened(it)
        }
    }

    override fun getLiveStreamWidgetViewConfig(): LiveWidgetViewConfig? {
        return liveWidgetViewConfig
    }
}
