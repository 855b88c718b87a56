/*
 * Shows a formatted viewer count and a premium icon driven by the live flag, then forwards each
 * value to LiveStatsLayout.
 */
package com.dorririx.platform.live.page.presentation.liveviews.header

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.transition.TransitionManager

import bindings.LiveCountBinding
import com.dorririx.common.baseui.LiveStatsLayout
import com.dorririx.common.extentions.show
import common.util.setVisible
import com.dorririx.common.utils.NumeralSystemFormatter

class LiveCountView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : LiveStatsLayout(context, attrs, defStyleAttr) {

    private val binding: LiveCountBinding = LiveCountBinding.inflate(LayoutInflater.from(context), this)

    override fun setLiveCount(count: Long) {
        binding.tvLiveCount.text = NumeralSystemFormatter.formatCount(count, true)
        // The transition starts only before the count's first appearance and must come before
        // show() so that the visibility change is captured; updates while it is visible just
        // change the text.
        if (binding.tvLiveCount.visibility != View.VISIBLE) TransitionManager.beginDelayedTransition(binding.root as ViewGroup)
        binding.tvLiveCount.show()
        super.setLiveCount(count)
    }

    override fun setLiveText(live: Boolean) {
        // The crown icon is visible exactly while live is true.
        binding.ivCrownPremium.setVisible(live)
        super.setLiveText(live)
    }

}
