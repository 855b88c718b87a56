package com.dorririx.platform.live.attendees.presentation.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dorririx.core.rtmmodel.TopFanItem
import com.dorririx.platform.live.attendees.presentation.viewholders.CollapsedAttendeeItemVH
import com.dorririx.platform.live.attendees.presentation.viewholders.SeeMoreVH
import databinding.CollapsedAttendeeItemBinding

/**
 * The stream's top fans in the header (CollapsedAttendeesView), followed by a "see more" item
 * that opens the viewer list once there is a fan to show.
 */
class CollapsedAttendeesAdapter(list: List<TopFanItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var dataList: List<TopFanItem> = list
        private set

    var onViewAllListener: (() -> Unit)? = null

    fun submitList(list: List<TopFanItem>) {
        dataList = list.toList()
    }

    override fun getItemViewType(position: Int): Int =
        if (position < dataList.size) TYPE_FAN else TYPE_SEE_MORE

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == TYPE_FAN) {
            CollapsedAttendeeItemVH(
                CollapsedAttendeeItemBinding.inflate(LayoutInflater.from(parent.context), parent, false).root
            )
        } else {
            SeeMoreVH(parent).apply { itemView.setOnClickListener { onViewAllListener?.invoke() } }
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? CollapsedAttendeeItemVH)?.bind(dataList.getOrNull(position))
    }

    override fun getItemCount(): Int = if (dataList.isEmpty()) 0 else dataList.size + 1

    private companion object {
        const val TYPE_FAN = 0
        const val TYPE_SEE_MORE = 1
    }
}
