/*
 * Shows one age-slab row and paints its label as a pill: an orange-to-pink left-to-right gradient
 * when active, a translucent white fill when not. bind2 sets the text and the background together,
 * while refreshGradient repaints only the background, so a change of active state needs no rebind.
 */
package com.dorririx.appComponent.feed.presentation.recycleview.vh

import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dorririx.appComponent.feed.data.models.AgeSlab
import com.dorririx.common.R
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import databinding.AgeSlabItemBinding

class AgeSlabVh(view: View) : RecyclerView.ViewHolder(view) {

    private val binding: AgeSlabItemBinding = AgeSlabItemBinding.bind(itemView)

    private val resourceProvider by lazy {
        ResourceProviderComponentHolder.component().resourceProvider()
    }

    private fun applyGradient(isActive: Boolean) {
        val target = binding.slabText

        val shapeDrawable = GradientDrawable().apply {
            // A maximal radius is clamped to half the drawable's size, so both ends come out fully
            // round.
            cornerRadius = Float.MAX_VALUE
            if (isActive) {
                colors = intArrayOf(
                    resourceProvider.getColor(R.color.sweet_orange),
                    resourceProvider.getColor(R.color.watermelon_pink)
                )
            } else {
                setColor(resourceProvider.getColor(R.color.white_o_30))
            }
            orientation = GradientDrawable.Orientation.LEFT_RIGHT
        }

        target.background = shapeDrawable
    }

    fun bind2(item: AgeSlab?, isActive: Boolean) {
        // A null item leaves the row's previous text and background as they were.
        if(item == null) return

        binding.slabText.text = item.text
        applyGradient(isActive)
    }

    fun refreshGradient(isActive: Boolean) {
        applyGradient(isActive)
    }
}
