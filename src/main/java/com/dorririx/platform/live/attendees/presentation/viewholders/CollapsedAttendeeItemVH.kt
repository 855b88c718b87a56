/*
 * Binds a top-fan item into a collapsed attendee row. It loads the user's picture and shows a
 * score badge only when the fan has more than zero points. The badge's rounded background is built
 * fresh on each bind. Its colour depends on the row's absolute adapter position: berry for
 * position 0, black_o_25 for every other row.
 */
package com.dorririx.platform.live.attendees.presentation.viewholders

import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dorririx.common.R
import com.dorririx.common.extentions.hide
import com.dorririx.common.extentions.show
import com.dorririx.core.imageLoading.loadImage
import com.dorririx.core.rtmmodel.TopFanItem
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import com.dorririx.core.extentions.orZero
import databinding.CollapsedAttendeeItemBinding
import resource.ResourceProvider

class CollapsedAttendeeItemVH(
    view: View,
) : RecyclerView.ViewHolder(view) {

    private val resourceProvider: ResourceProvider by lazy { ResourceProviderComponentHolder.component.getResourceProvider() }

    private val binding = CollapsedAttendeeItemBinding.bind(view)
    public fun bind(item: TopFanItem?) {
        // A null item returns at once and leaves the views showing whatever the holder was bound
        // to before.
        item ?: return
        binding.userImage.loadImage(item.userMeta?.dp)
        // orZero makes missing flData or point count as 0, which hides the badge.
        if (item.flData?.point.orZero() > 0L) {
            binding.score.text = item.flData?.point?.toString()

            // The position is read at bind time, so only the row at adapter position 0 gets the
            // berry badge.
            if (absoluteAdapterPosition == 0) {
                val viewLiveCount = GradientDrawable()
                viewLiveCount.setColor(resourceProvider.getColor(R.color.berry))
                // The 5dp corner radius is converted to pixels for the current screen density.
                viewLiveCount.cornerRadius = DimensionUtils.dpToPxFloat(5f)
                binding.score.background = viewLiveCount
            } else {
                val viewLiveCount = GradientDrawable()
                viewLiveCount.setColor(resourceProvider.getColor(R.color.black_o_25))
                viewLiveCount.cornerRadius = DimensionUtils.dpToPxFloat(5f)
                binding.score.background = viewLiveCount
            }
            binding.score.show()
        } else {
            binding.score.hide()
        }
    }
}
