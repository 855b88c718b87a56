package com.dorririx.creation.features.liveStream

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.dorririx.creation.R
import com.dorririx.creation.features.liveStream.view.IconTextStatView

/**
 * Rows of a closed stream's personal stats (StreamStatShareFragment's list): count and label.
 */
class StatsAdapter : ListAdapter<PersonalStatModel, StatsAdapter.StatVH>(DIFF) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StatVH =
        StatVH(IconTextStatView(parent.context))

    override fun onBindViewHolder(holder: StatVH, position: Int) = holder.bind(getItem(position))

    class StatVH(view: IconTextStatView) : RecyclerView.ViewHolder(view) {
        private val statCount = view.findViewById<TextView>(R.id.stat_count)!!
        private val statName = view.findViewById<TextView>(R.id.stat_name)!!

        fun bind(stat: PersonalStatModel) {
            statCount.text = stat.count
            statName.text = stat.name
        }
    }

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<PersonalStatModel>() {
            override fun areItemsTheSame(oldItem: PersonalStatModel, newItem: PersonalStatModel) = oldItem.name == newItem.name
            override fun areContentsTheSame(oldItem: PersonalStatModel, newItem: PersonalStatModel) = oldItem == newItem
        }
    }
}
