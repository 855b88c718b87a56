/*
 * Implements PitaraStateView for the revamped coin variant. It uses the same animation asset names
 * as the other coin view. Here the rounded translucent background is drawn on the timer text
 * itself, so showing or hiding the timer also shows or hides its backdrop. The whole view is moved
 * up by 16.toPx() and reports a negative start margin of the same size.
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
import zq.CoinPitaraViewRevampedBinding

class CoinPitaraViewRevamped @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1) : ConstraintLayout(context, attrs, defStyleAttr), PitaraStateView {

    val binding = CoinPitaraViewRevampedBinding.inflate(LayoutInflater.from(context), this)
    val resourceProvider: ResourceProvider by lazy { ResourceProviderComponentHolder.component.getResourceProvider() }

    override fun getTimerView(): TextView = binding.pitaraMainTimer
    override fun getActiveStateAnimation(): String = "anim_pitara_active_state"
    override fun getCompleteStateAnimation(): String = "anim_pitara_complete_state"
    override fun getEntryStateAnimation(): String = "anim_pitara_entry_state"
    /**
     * The value is negative, so a caller that applies it as a start margin pulls the view
     * 16.toPx() toward the start edge instead of indenting it.
     */
    override fun getMarginStart(): Int = -16.toPx()
    override fun getLottieView(): LottieAnimationView = binding.pitaraLottieView

    init {
        binding.pitaraMainTimer.background = GradientDrawable().apply {
            setColor(resourceProvider.getColor(R.color.black_o_40))
            // The radius is 8.toPx() here, versus 4 in the older coin view, and it is applied
            // straight to the timer's own background.
            cornerRadius = 8.toPx().toFloat()
        }

        // translationY only offsets where the view is drawn. Its layout bounds and
        // touch-independent measurements are unchanged, so neighbours are laid out as if it were
        // not shifted.
        translationY = -16.toPx().toFloat()
    }

    /**
     * There is no separate background view to hide, so preparing the state leaves every child
     * untouched.
     */
    override fun prepareState() {
    }

    override fun showTimer() {
        binding.pitaraMainTimer.show()
    }

    override fun hideTimer() {
        binding.pitaraMainTimer.hide()
    }
}
