package com.dorririx.creation.features.liveStream

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import attendee.AttendeeModel
import com.bumptech.glide.Glide
import com.dorririx.creation.R

/**
 * Paged rows of a stream's attendees (AttendeesBottomFragment's list): picture, name and score.
 */
class AttendeesAdapter : PagingDataAdapter<AttendeeModel, AttendeesAdapter.AttendeeVH>(DIFF) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AttendeeVH =
        AttendeeVH(LayoutInflater.from(parent.context).inflate(R.layout.item_stream_attendee, parent, false))

    override fun onBindViewHolder(holder: AttendeeVH, position: Int) {
        getItem(position)?.let { holder.bind(it) }
    }

    class AttendeeVH(view: View) : RecyclerView.ViewHolder(view) {
        private val userImage = view.findViewById<ImageView>(R.id.user_image)!!
        private val userName = view.findViewById<TextView>(R.id.user_name)!!
        private val score = view.findViewById<TextView>(R.id.count)!!

        fun bind(attendee: AttendeeModel) {
            userName.text = attendee.userName
            score.text = attendee.score?.toString().orEmpty()
            Glide.with(userImage).load(attendee.imageUrl).into(userImage)
        }
    }

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<AttendeeModel>() {
            override fun areItemsTheSame(oldItem: AttendeeModel, newItem: AttendeeModel) = oldItem.id == newItem.id
            override fun areContentsTheSame(oldItem: AttendeeModel, newItem: AttendeeModel) = oldItem == newItem
        }
    }
}
