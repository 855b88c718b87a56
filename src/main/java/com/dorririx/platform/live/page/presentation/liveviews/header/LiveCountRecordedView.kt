/*
 * Shows a recorded stream's viewer count, a premium icon tied to the live flag, and a
 * streamed-time label on a black background. Each override updates its own views and then passes
 * the same value on to LiveStatsLayout. The background is built once in init from the resource
 * provider, so that provider is resolved while the view is being constructed.
 */
package com.dorririx.platform.live.page.presentation.liveviews.header

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.transition.TransitionManager

import bindings.LiveCountRecordedBinding
import com.dorririx.common.baseui.LiveStatsLayout
import com.dorririx.common.extentions.show
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import com.dorririx.platform.R
import common.util.setVisible
import com.dorririx.common.utils.NumeralSystemFormatter

class LiveCountRecordedView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : LiveStatsLayout(context, attrs, defStyleAttr) {

    private val binding: LiveCountRecordedBinding = LiveCountRecordedBinding.inflate(LayoutInflater.from(context), this)
    /**
     * Lazy, but the init block reads it for the background colour, so it is resolved during
     * construction.
     */
    private val resourceProvider by lazy {
        ResourceProviderComponentHolder.component.getResourceProvider()
    }

    init {
        // Rounded on the left side only
        binding.container.background = GradientDrawable().apply {
            val radiusVal = DimensionUtils.dpToPx(4).toFloat()
            // The eight values are x/y radius pairs for top-left, top-right, bottom-right and
            // bottom-left, so only the two left corners get the 4dp radius.
            cornerRadii = floatArrayOf(radiusVal, radiusVal, 0f, 0f, 0f, 0f, radiusVal, radiusVal)
            setColor(resourceProvider.getColor(com.dorririx.common.R.color.pure_black))

        }
    }

    override fun setLiveCount(count: Long) {
        binding.tvLiveCount.text = NumeralSystemFormatter.formatCount(count, true)
        // The transition is started only while the count is still hidden and before show(), so its
        // first appearance is animated and later updates only swap the text.
        if (binding.tvLiveCount.visibility != View.VISIBLE) TransitionManager.beginDelayedTransition(binding.root as ViewGroup)
        binding.tvLiveCount.show()
        super.setLiveCount(count)
    }

    override fun setLiveText(live: Boolean) {
        binding.ivCrownPremium.setVisible(live)
        super.setLiveText(live)
    }

    override fun setStreamedTimeLabel(label: String?) {
        // A null label shows the was_live string, but the superclass still receives the original
        // null.
        binding.tvStreamedTime.text = label ?: resourceProvider.getString(com.dorririx.platform.R.string.was_live)
        super.setStreamedTimeLabel(label)
    }

}
