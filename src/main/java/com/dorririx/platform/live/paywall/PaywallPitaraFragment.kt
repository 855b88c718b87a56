/*
 * Shows a bottom sheet with a coin amount taken from its configuration, plays an opening Lottie
 * animation, and dismisses itself after four seconds. newInstance places the config model in the
 * arguments bundle as a parcelable, and onCreate reads it back into a lateinit field. Because of
 * that, the fragment must be created through newInstance before the view is built. onCreateView
 * inflates the binding, then onViewCreated fills the coin text and starts the animation.
 */
package com.dorririx.platform.live.paywall

import android.animation.Animator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dorririx.common.extentions.setLottieAnimation
import com.dorririx.platform.live.paywall.data.PaywallPitaraConfigModel
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import databinding.PitaraBinding
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PaywallPitaraFragment : BottomSheetDialogFragment() {
    private lateinit var binding: PitaraBinding
    private lateinit var paywallPitaraConfigModel: PaywallPitaraConfigModel

    private val resourceProvider by lazy { ResourceProviderComponentHolder.component.getResourceProvider() }

    companion object {
        /**
         * The key stored here must match the one onCreate reads, or the lookup there returns null.
         */
        fun newInstance(configModel: PaywallPitaraConfigModel) = PaywallPitaraFragment().apply {
            arguments = Bundle().apply {
                putParcelable(
                    "paywall_pitara_config",
                    configModel
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The !! throws if the bundle holds no config under this key. If there are no
            // arguments at all, the lateinit field stays unset.
            paywallPitaraConfigModel = it.getParcelable("paywall_pitara_config")!!
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = PitaraBinding.inflate(layoutInflater, container, false)
        return binding.root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        renderContent()
    }

    private fun renderContent() {
        binding.coinsText.text = paywallPitaraConfigModel.coins
        playPitaraAnimation()
    }

    private fun playPitaraAnimation(){
        binding.pitaraAnimation.setLottieAnimation("anim_pitara_open_state")
        binding.pitaraAnimation.addAnimatorListener(object:Animator.AnimatorListener{
            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }

        })
        binding.pitaraAnimation.playAnimation()
        // Close the sheet once the opening animation has had time to play
        viewLifecycleOwner.lifecycleScope.launch {
            // The coroutine is tied to the view lifecycle, so if the view is destroyed within
            // these 4000 ms, the pending dismiss is cancelled.
            delay(4000)
            dismiss()
        }
    }
}
