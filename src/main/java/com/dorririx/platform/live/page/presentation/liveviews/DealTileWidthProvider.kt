/*
 * Gives the deal tile width as 140 dp converted to pixels for the held context, recomputed on each
 * call.
 */
package com.dorririx.platform.live.page.presentation.liveviews

import android.content.Context
import com.dorririx.common.utils.DimensionUtils

internal class DealTileWidthProvider(private val context: Context) : () -> Int {
    override fun invoke() = DimensionUtils.dpToPx(140, context)
}
