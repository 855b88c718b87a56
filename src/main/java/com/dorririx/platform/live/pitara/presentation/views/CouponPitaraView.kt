/*
 * Implements PitaraStateView for the coupon variant. It uses red active and complete animation
 * assets and an empty entry animation name. It gives its timer text a black rounded background.
 * prepareState turns the timer into a visible "tap for coupon" prompt, and showTimer only makes
 * the timer visible. hideTimer leaves the view unchanged, so after prepareState or showTimer the
 * timer text stays on screen.
 */
package com.dorririx.platform.live.pitara.presentation.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import com.dorririx.common.extentions.show
import com.dorririx.common.utils.toPx
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import com.dorririx.platform.R
import resource.ResourceProvider
import zq.CouponPitaraBinding

class CouponPitaraView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1) : ConstraintLayout(context, attrs, defStyleAttr), PitaraStateView {

    val binding = CouponPitaraBinding.inflate(LayoutInflater.from(context), this)
    /**
     * It is first resolved in prepareState, because init uses a fixed color and never touches it.
     */
    val resourceProvider: ResourceProvider by lazy { ResourceProviderComponentHolder.component.getResourceProvider() }

    override fun getTimerView(): TextView = binding.timer
    override fun getActiveStateAnimation(): String = "anim_pitara_active_state_red"
    override fun getCompleteStateAnimation(): String = "anim_pitara_complete_state_red"
    override fun getEntryStateAnimation(): String = ""
    override fun getMarginStart(): Int = 16.toPx()
    override fun getLottieView(): LottieAnimationView = binding.pitaraLottieView

    init {
        binding.timer.background = GradientDrawable().apply {
            setColor(Color.BLACK)
            // The radius is 4.toPx(), the same as the older coin view, but here it is drawn
            // directly behind the timer text.
            cornerRadius = 4.toPx().toFloat()
        }
    }

    override fun prepareState() {
        // This overwrites whatever the timer currently shows, so calling it after countdown text
        // has been written replaces that text with the prompt.
        binding.timer.text = resourceProvider.getString(R.string.tap_for_coupon)
        binding.timer.show()
    }

    override fun showTimer() {
        binding.timer.show()
    }

    override fun hideTimer() {
    }
}
