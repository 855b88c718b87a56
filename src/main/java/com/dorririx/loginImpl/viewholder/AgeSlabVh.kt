/*
 * Shows one age range in a recycler row and draws its pill-shaped background. When the row is
 * selected the background is a left-to-right gradient of two colours; otherwise it is a single
 * white_o_30 fill. updateSelection redraws only the background and keeps the text.
 */
package com.dorririx.loginImpl.viewholder

import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dorririx.common.R
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import com.dorririx.loginImpl.model.AgeSlab
import com.dorririx.loginImpl.databinding.AgeSlabVhBinding
import resource.ResourceProvider

class AgeSlabVh(view: View): RecyclerView.ViewHolder(view)  {
    private val binding = AgeSlabVhBinding.bind(itemView)
    private val resourceProvider: ResourceProvider by lazy {
        ResourceProviderComponentHolder.component.getResourceProvider()
    }

    fun bindSlab(slab: AgeSlab?, isSelected: Boolean) {
        // A null slab leaves the row untouched, including any earlier text and background.
        if (slab == null) return
        binding.slabView.text = slab.text
        applyBackground(isSelected)
    }

    fun updateSelection(isSelected: Boolean) {
        applyBackground(isSelected)
    }

    private fun applyBackground(isSelected: Boolean) {
        val bgView = binding.slabView
        bgView.background = GradientDrawable().also {
            // The very large radius makes both ends fully rounded.
            it.cornerRadius = Float.MAX_VALUE
            if (isSelected) {
                it.colors = intArrayOf(
                    resourceProvider.getColor(R.color.sweet_orange),
                    resourceProvider.getColor(R.color.watermelon_pink)
                )
            } else {
                it.setColor(resourceProvider.getColor(R.color.white_o_30))
            }
            // Only the two-colour gradient uses this direction; the solid fill ignores it.
            it.orientation = GradientDrawable.Orientation.LEFT_RIGHT
        }
    }
}
