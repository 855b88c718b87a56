/*
 * Plays a Lottie trust strip repeatedly in the live header. startAnimation loads the animation,
 * registers the listener and shows the strip. When the animation ends, the listener hides the
 * strip, logs a close impression and schedules the next showing after a delay from the live
 * feature gates. Showings stop once the shown count reaches MAX_LIMIT or the strip config is
 * disabled. onHidden logs an early close if the strip is on screen and detaches the listener, so
 * the end of an animation no longer triggers the hide-and-reschedule step.
 */
package com.dorririx.platform.live.page.presentation.liveviews.header

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import bindings.TrustStripBinding
import com.dorririx.common.extentions.hide
import com.dorririx.common.extentions.setLottieAnimation
import com.dorririx.common.extentions.show
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.platform.logger.TrustStripLogger
import com.dorririx.platform.logger.TrustStripLoggerImpl
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import liveheader.BaseLiveHeaderView

class TrustStripWidget(context: Context, attrs: AttributeSet?) : BaseLiveHeaderView(context, attrs) {

    private val binding = TrustStripBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Provides the enabled flag and both delays; each is read again at every showing and
     * scheduling, not cached.
     */
    val liveConfigRegistry by lazy { FeatureRegistriesComponentHolder.component().liveFeatureGates }

    val trustStripLogger: TrustStripLogger by lazy {
        TrustStripLoggerImpl()
    }

    private var shownCount = 0
    private var shownAtMillis = 0L
    private var stripVisible = false

    // The first six appearances use the first delay, later ones the later delay
    private fun getDelay(): Long {
        // This is called from hideStrip after showStrip has already incremented shownCount. So the
        // waits before the second through sixth showings use the first delay, and the wait before
        // the seventh showing uses the later one.
        return if (shownCount < 6) liveConfigRegistry.getTrustStripFirstDelay().getLong()
        else liveConfigRegistry.getTrustStripLaterDelay().getLong()
    }

    private fun secondsSinceShown(): Int {
        // Truncates to whole seconds, so 2999 ms since the strip was shown gives 2.
        return TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - shownAtMillis).toInt()
    }

    private fun showStrip() {
        // This check runs before any logging or state change, so a blocked showing leaves no
        // trace. After the sixteenth showing, shownCount is 16 and every later attempt returns
        // here.
        if (isLimitReached()) return
        trustStripLogger.sendStartImpression()
        stripVisible = true
        binding.root.show()
        binding.trustStripLottie.show()
        binding.trustStripLottie.playAnimation()
        shownAtMillis = System.currentTimeMillis()
        shownCount  = shownCount + 1
    }

    private fun isLimitReached(): Boolean {
        return MAX_LIMIT <= shownCount || !liveConfigRegistry.getTrustStripConfig().isEnabled
    }

    private fun hideStrip() {
        // The final true marks a close caused by the animation ending; onHidden passes false for a
        // close caused by the widget being hidden.
        trustStripLogger.sendClosedImpression(shownCount, secondsSinceShown(), true)
        stripVisible = false
        binding.trustStripLottie.cancelAnimation()
        binding.trustStripLottie.hide()
        binding.root.hide()
        // Show the strip again after the configured delay
        widgetCoroutineScope?.launch {
            delay(getDelay())
            showStrip()
        }
    }

    /**
     * Only the end of an animation drives the cycle; start, cancel and repeat are ignored.
     */
    private val animationListener = object : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
        }

        override fun onAnimationEnd(animation: Animator) {
            hideStrip()
        }

        override fun onAnimationCancel(animation: Animator) {
        }

        override fun onAnimationRepeat(animation: Animator) {
        }
    }

    override fun onHidden() {
        super.onHidden()
        // The close is logged only when a strip is actually on screen, so shownAtMillis is a real
        // showing time.
        if (stripVisible) trustStripLogger.sendClosedImpression(shownCount, secondsSinceShown(), false)
        binding.trustStripLottie.removeAnimatorListener(animationListener)
        binding.trustStripLottie.hide()
        binding.root.hide()
    }

    fun startAnimation() {
        binding.trustStripLottie.setLottieAnimation(TRUST_STRIP_LOTTIE_JSON_FILE)
        // The listener must be attached before showStrip starts playback, so that the end of the
        // first run already reaches hideStrip.
        binding.trustStripLottie.addAnimatorListener(animationListener)
        showStrip()
    }

    companion object {
        private const val TRUST_STRIP_LOTTIE_JSON_FILE = "trust_strip"
        private const val MAX_LIMIT = 16
    }
}
