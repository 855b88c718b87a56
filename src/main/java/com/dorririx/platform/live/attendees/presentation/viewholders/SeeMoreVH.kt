/*
 * A view holder that inflates its own see-more layout into the parent without attaching it. At
 * creation it gives the content view a black_o_25 background with fully rounded ends.
 */
package com.dorririx.platform.live.attendees.presentation.viewholders

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dorririx.common.R
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import databinding.SeeMoreBinding
import resource.ResourceProvider

class SeeMoreVH(
    parent: ViewGroup,
) : RecyclerView.ViewHolder(
    SeeMoreBinding.inflate(
        LayoutInflater.from(parent.context),
        parent,
        false
    ).root
) {
    private val resourceProvider: ResourceProvider by lazy { ResourceProviderComponentHolder.component.getResourceProvider() }

    /**
     * Binds to the same root view that the constructor inflated and passed as itemView.
     */
    val binding = SeeMoreBinding.bind(itemView)

    init {
        val viewLiveCount = GradientDrawable()
        viewLiveCount.setColor(resourceProvider.getColor(R.color.black_o_25))
        // GradientDrawable shrinks a radius too large for its bounds, so this gives the short
        // sides full semicircles at any size.
        viewLiveCount.cornerRadius = Float.MAX_VALUE
        binding.content.background = viewLiveCount
    }
}
