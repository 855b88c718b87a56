/*
 * Lazy initializer for a holder's unpinned background: 4dp corners, with a zero-width stroke in
 * the fill color, so it has the pinned shape without its outline.
 */
package com.dorririx.lib_commerce_impl.presentation.views

import android.graphics.drawable.GradientDrawable

class UnPinnedDrawableFactory(private val holder: DealTileViewHolder) : () -> GradientDrawable {
    override fun invoke(): GradientDrawable {
        return holder.createRoundedDrawable(
            4,
            com.dorririx.R.color.kmm_white_o_10,
            com.dorririx.R.color.kmm_white_o_10,
            0
        )
    }
}
