package com.dorririx.platform.live.page.presentation.liveviews

import com.dorririx.R
import com.dorririx.lib_common.di.ResourceProviderComponentHolder

/** The two ends of the gradient the poll's option texts are drawn with. */
object PollColors {
    private val resourceProvider by lazy { ResourceProviderComponentHolder.getComponent().getResourceProvider() }

    fun startGradientColor(): Int = resourceProvider.getColor(R.color.poll_gradient_start)

    fun endGradientColor(): Int = resourceProvider.getColor(R.color.poll_gradient_end)
}
