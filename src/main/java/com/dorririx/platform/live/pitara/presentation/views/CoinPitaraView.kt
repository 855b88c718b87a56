/*
 * Implements PitaraStateView for the coin variant. It supplies its timer text view, Lottie view,
 * animation asset names and a start margin of 4.toPx() to whatever drives the pitara states. A
 * rounded translucent background view sits behind the timer. prepareState hides only that
 * background and leaves the timer's visibility as it is. showTimer and hideTimer toggle the
 * background and the timer together, so both end up in the same visibility state after either
 * call.
 */
package com.dorririx.platform.live.pitara.presentation.views

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import com.dorririx.common.R
import com.dorririx.common.extentions.hide
import com.dorririx.common.extentions.show
import com.dorririx.common.utils.toPx
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import resource.ResourceProvider
import zq.CoinPitaraBinding

class CoinPitaraView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1) : ConstraintLayout(context, attrs, defStyleAttr), PitaraStateView {

    /**
     * Inflating with this as the parent attaches the layout's children directly to this
     * ConstraintLayout. No separate root is added.
     */
    val binding = CoinPitaraBinding.inflate(LayoutInflater.from(context), this)
    /**
     * Resolved lazily the first time the init block reads a color.
     */
    val resourceProvider: ResourceProvider by lazy { ResourceProviderComponentHolder.component.getResourceProvider() }

    override fun getTimerView(): TextView = binding.pitaraMainTimer
    override fun getActiveStateAnimation(): String = "anim_pitara_active_state"
    override fun getCompleteStateAnimation(): String = "anim_pitara_complete_state"
    override fun getEntryStateAnimation(): String = "anim_pitara_entry_state"
    override fun getMarginStart(): Int = 4.toPx()
    override fun getLottieView(): LottieAnimationView = binding.pitaraLottieView

    init {
        binding.pitaraBgView.background = GradientDrawable().apply {
            setColor(resourceProvider.getColor(R.color.black_o_40))
            // The corner radius is converted with dpToPxFloat, while the margin uses toPx, so the
            // two go through different conversion helpers.
            cornerRadius = com.dorririx.common.utils.DimensionUtils.dpToPxFloat(4f)
        }
    }

    /**
     * Only the background is hidden here, so a timer that is already visible stays visible without
     * its backdrop until showTimer or hideTimer runs.
     */
    override fun prepareState() {
        binding.pitaraBgView.hide()
    }

    override fun showTimer() {
        binding.pitaraBgView.show()
        binding.pitaraMainTimer.show()
    }

    override fun hideTimer() {
        binding.pitaraBgView.hide()
        binding.pitaraMainTimer.hide()
    }
}
