/*
 * A full-screen loading overlay for a live stream that turns the Outcome passed to setStateUi into
 * one of three looks: a pulsing avatar with status text, a retry panel, or hidden. Image URLs
 * should be set through setLoadingViewImageUrls before loading states arrive, because
 * showLoadingUi and setLoadingText read them at that moment. For SuccessAndLoading, the payload's
 * delay-policy type picks both the message and the background image. The retry button forwards
 * taps to whichever LifecycleListener was set last.
 */
package com.dorririx.core.live.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.airbnb.lottie.LottieAnimationView
import app.listener.LifecycleListener
import com.dorririx.common.R
import com.dorririx.common.extentions.hide
import com.dorririx.common.extentions.setLottieAnimation
import com.dorririx.common.extentions.show
import com.dorririx.common.network.Outcome
import com.dorririx.core.imageLoading.loadBitmapFromUrl
import com.dorririx.core.imageLoading.loadImageCore
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import com.dorririx.dorririx_core_live.datalayer.agora.events.HalfSecondDelayPolicy
import com.dorririx.dorririx_core_live.datalayer.agora.events.TwoSecondDelayPolicy
import com.dorririx.dorririx_core_live.datalayer.agora.events.ZeroDelayPolicy
import resource.ResourceProvider
import ui.loading.LoadingWidgetBinding

class LiveLoadingWidgetView(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private lateinit var binding: LoadingWidgetBinding
    /**
     * Fetched on the first colour or string lookup, so the DI component only needs to be ready
     * once a loading state is drawn.
     */
    val resourceProvider: ResourceProvider by lazy { ResourceProviderComponentHolder.component.getResourceProvider() }
    private var clickListener: LifecycleListener? = null
    private var imageUrls: LoadingViewImageUrls? = null

    init {
        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        binding = LoadingWidgetBinding.inflate(LayoutInflater.from(context), this, true)
        // The lambda reads clickListener at tap time, so a listener set later, or cleared with
        // null, takes effect; with none set, taps do nothing.
        binding.retryCtaView.setOnClickListener { clickListener?.onComplete() }
        binding.lottieAnimationView.setLottieAnimation("calling")
    }

    /**
     * Used for the error state: it stops the animation and hides the avatar, so only the retry
     * panel is left.
     */
    private fun showLoadedUi() {
        binding.lottieAnimationView.scheduleStopLottie()
        binding.userImage.hide()
        binding.lottieAnimationView.visibility = View.GONE
    }

    private fun hideLoadingText() {
        binding.loadingText.hide()
    }

    private fun hideSecondaryView() {
        binding.retryViewGroup.visibility = View.GONE
    }

    /**
     * Reloads the avatar on every loading update from the current imageUrls; if none were set, the
     * path passed is null.
     */
    private fun showLoadingUi() {
        binding.lottieAnimationView.visibility = View.VISIBLE
        binding.userImage.show()
        binding.userImage.loadImageCore(path = imageUrls?.getDisplayImageUrl(), circleCrop = true)
        binding.lottieAnimationView.scheduleStartLottie()
    }

    private fun showSecondaryView() {
        binding.retryViewGroup.visibility = View.VISIBLE
    }

    /**
     * Posted to the UI thread's queue, so start and pause requests run in the order they were made
     * and the latest state wins.
     */
    private fun LottieAnimationView.scheduleStartLottie() {
        post {
            playAnimation()
        }
    }

    private fun LottieAnimationView.scheduleStopLottie() {
        post {
            pauseAnimation()
        }
    }

    /**
     * A null URL hides the background image and uses the plain loading colour. Otherwise the old
     * bitmap is cleared first, so an earlier image does not show while the new one loads, and the
     * overlay colour goes on top.
     */
    private fun setLoadingBackground(imageUrl: String?) {
        if (imageUrl == null) {
            binding.userImageBackground.hide()
            binding.overlayView.setBackgroundColor(resourceProvider.getColor(R.color.live_loading_bg))
        } else {
            binding.userImageBackground.show()
            binding.userImageBackground.setImageDrawable(null)
            binding.overlayView.setBackgroundColor(resourceProvider.getColor(R.color.overlay_color))
            binding.userImageBackground.loadBitmapFromUrl(path = imageUrl)
        }
    }

    /**
     * Example: a TwoSecondDelayPolicy payload shows the on-hold text over a plain background,
     * while HalfSecondDelayPolicy keeps the connecting text with the big square image behind it.
     * Null or any other type falls to else and uses the display image: the 100x100 URL, then the
     * small square, then the big square.
     */
    private fun setLoadingText(data: Any?) {
        val text = when (data) {
            is HalfSecondDelayPolicy -> {
                setLoadingBackground(imageUrls?.bigSqImgUrl)
                resourceProvider.getString(R.string.connecting_to_video_stream)
            }
            is TwoSecondDelayPolicy -> {
                setLoadingBackground(null)
                resourceProvider.getString(R.string.video_feed_is_on_hold)
            }
            is ZeroDelayPolicy -> {
                setLoadingBackground(null)
                resourceProvider.getString(R.string.unable_to_reach_host)
            }
            else -> {
                setLoadingBackground(imageUrls?.getDisplayImageUrl())
                resourceProvider.getString(R.string.connecting_to_video_stream)
            }
        }
        binding.loadingText.show()
        binding.loadingText.text = text
    }

    fun setWidgetListener(listener: LifecycleListener?) {
        clickListener = listener
    }

    fun setLoadingViewImageUrls(loadingViewImageUrls: LoadingViewImageUrls?) {
        imageUrls = loadingViewImageUrls
    }

    /**
     * Each non-success branch calls show() first, because an earlier Success hid the whole widget,
     * and each hides the other panel so moving between error and loading leaves nothing behind.
     */
    fun setStateUi(result: Outcome<*>) {
        when (result) {
            is Outcome.Error -> {
                this.show()
                showLoadedUi()
                showSecondaryView()
                hideLoadingText()
            }
            is Outcome.OutcomeLoading -> {
                this.show()
                hideSecondaryView()
                showLoadingUi()
                // Null sends plain loading down setLoadingText's else branch.
                setLoadingText(null)
            }

            is Outcome.SuccessAndLoading -> {
                this.show()
                hideSecondaryView()
                showLoadingUi()
                // The payload's type picks the message and the background.
                setLoadingText(result.data)
            }

            is Outcome.Success -> {
                this.hide()
            }
        }
    }
}
