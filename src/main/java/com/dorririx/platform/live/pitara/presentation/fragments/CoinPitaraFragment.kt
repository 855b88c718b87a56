/*
 * Shows a coin prize box over a live stream and switches its views through active, complete,
 * loading, error and redeemed states, each entered through an override called by
 * AbstractPitaraFragment. onCreate copies the PitaraRequestModel from the arguments into
 * requestModel, which the state methods read for the prize value and the unlock log. A tap on the
 * main animation asks for a redeem only when the view model's elapsed value is exactly 0. The
 * redeemed state then plays the opening animation once and closes the screen when it ends, and the
 * timer is stopped whenever the fragment stops.
 */
package com.dorririx.platform.live.pitara.presentation.fragments

import android.animation.Animator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dorririx.common.extentions.hide
import com.dorririx.common.extentions.setClickListener
import com.dorririx.common.extentions.setLottieAnimation
import com.dorririx.common.extentions.show
import com.dorririx.common.utils.ToastUtils
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import com.dorririx.platform.R
import com.dorririx.platform.live.pitara.presentation.model.CoinPitara
import com.dorririx.platform.live.pitara.presentation.model.CoinPitaraRedeemData
import com.dorririx.platform.live.pitara.presentation.model.PitaraRequestModel
import com.dorririx.platform.live.pitara.presentation.model.PitaraResponseData
import animation.AnimationHelper
import resource.ResourceProvider
import databinding.FragmentCoinPitaraBinding

class CoinPitaraFragment : AbstractPitaraFragment() {

    /**
     * Assigned in onCreateView, so any state method or click handler that runs before the view
     * exists throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: FragmentCoinPitaraBinding
    val resourceProvider: ResourceProvider by lazy { ResourceProviderComponentHolder.component.getResourceProvider() }

    companion object {
        /**
         * The bundle key must match the one read in onCreate, or requestModel stays null.
         */
        fun newInstance(pitaraRequestModel: PitaraRequestModel) = CoinPitaraFragment().apply {
            arguments = Bundle().apply {
                putParcelable("key_bundle_pitara_request_model", pitaraRequestModel)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments or no stored model this is null, and the state methods then show no
        // prize value and log null ids.
        val pitaraRequestModel: PitaraRequestModel? = arguments?.getParcelable(
                "key_bundle_pitara_request_model")
        requestModel = pitaraRequestModel
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        binding = FragmentCoinPitaraBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStop() {
        super.onStop()
        // Stops the countdown as soon as the fragment is no longer visible.
        stopPitaraTimer()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setClickListeners()
    }

    private fun setClickListeners() {
        binding.pitaraImgCross.setClickListener {
            activity?.onBackPressed()
        }

        binding.pitaraMainAnimView.setClickListener {
            // A null view model yields null rather than 0L, so the tap is ignored in that case.
            if (pitaraViewModel?.getElapsed() == 0L) {
                requestRedeem()
            }
        }
    }

    private fun onPitaraRedeemed(data: PitaraResponseData) {
        binding.groupPitaraTimer.hide()
        binding.groupTapToUnlock.hide()
        binding.pitaraCongratulations.show()
        binding.groupPitaraAmountWon.show()

        binding.pitaraTitle.text = resourceProvider.getString(R.string.you_won)
        (data.pitaraRedeemData as? CoinPitaraRedeemData)?.earnedCoins.let {
            binding.pitaraMaxValue.text = resourceProvider.format(R.string.pitara_max_value, it ?: "0")
        }
        // A repeat count of 0 plays the open animation once, which lets onAnimationEnd fire and
        // close the screen.
        binding.pitaraMainAnimView.repeatCount = 0
        with(binding.pitaraMainAnimView) {
            setLottieAnimation("anim_pitara_open_state")
            addAnimatorListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {}

                override fun onAnimationEnd(animation: Animator) {
                    activity?.onBackPressed()
                }

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationStart(animation: Animator) {}
            })
            playAnimation()
        }
    }

    /**
     * Hiding the tap target and the close button while loading keeps a second redeem from being
     * sent.
     */
    override fun showLoadingState() {
        binding.groupPitaraAmountWon.hide()
        binding.groupTapToUnlock.hide()
        binding.pitaraMainAnimView.hide()
        binding.pitaraImgCross.hide()
        with(binding.loaderAnimView) {
            show()
            playAnimation()
        }
    }

    override fun showErrorState() {
        with(binding.loaderAnimView) {
            cancelAnimation()
            hide()
        }
        // Restores the hidden controls so the user can tap again after the failure toast.
        binding.groupPitaraAmountWon.show()
        binding.groupTapToUnlock.show()
        binding.pitaraMainAnimView.show()
        binding.pitaraImgCross.show()
        ToastUtils.showShortToastRes(com.dorririx.common.R.string.something_went_wrong)
    }

    override fun showRedeemedState(data: PitaraResponseData) {
        val coinPitaraRedeemData = data.pitaraRedeemData as? CoinPitaraRedeemData
        // Logged before any view changes; the ids are null when no request model was passed.
        liveHost.liveLogger.logPitaraUnlock(requestModel?.streamId, requestModel?.hostId,
                requestModel?.pid, coinPitaraRedeemData)
        with(binding.loaderAnimView) {
            cancelAnimation()
            hide()
        }
        binding.pitaraMainAnimView.show()
        binding.pitaraImgCross.show()
        onPitaraRedeemed(data)
    }

    override fun processPitaraActiveState() {
        binding.pitaraTitle.text = resourceProvider.getString(R.string.prizes_upto)
        // If the pitara is not a CoinPitara the result is null and the text view is cleared.
        binding.pitaraMaxValue.text = (requestModel?.pitara as? CoinPitara)?.maxValue?.toLong()?.let {
            resourceProvider.format(R.string.pitara_max_value, it.toString())
        }
        binding.pitaraMainAnimView.apply {
            // The box is not clickable while the timer runs, so taps in this state do nothing.
            isClickable = false
            isEnabled = false
            AnimationHelper.play(this, "anim_pitara_active_state_big", true)
        }
        binding.groupPitaraTimer.show()
        binding.groupTapToUnlock.hide()
        binding.pitaraCongratulations.hide()
    }

    override fun processPitaraCompleteState() {
        binding.pitaraTitle.text = resourceProvider.getString(R.string.prizes_upto)
        binding.pitaraMaxValue.text = (requestModel?.pitara as? CoinPitara)?.maxValue?.toLong()?.let {
            resourceProvider.format(R.string.pitara_max_value, it.toString())
        }
        binding.pitaraCongratulations.hide()
        binding.groupPitaraTimer.hide()
        binding.groupTapToUnlock.show()
        binding.pitaraMainAnimView.apply {
            // Re-enabled here so the click listener can reach the elapsed check and the redeem.
            isClickable = true
            isEnabled = true
            AnimationHelper.play(this, "anim_pitara_complete_state_big", true)
        }
        AnimationHelper.play(binding.lottiePitaraTapToUnlock, "anim_hand_bounce", true)
    }

    /**
     * Lazy, so it must first be read after onCreateView has set the binding.
     */
    override val pitaraTimerView: TextView by lazy { binding.pitaraTimer }
}
