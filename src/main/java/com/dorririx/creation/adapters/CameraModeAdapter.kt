package com.dorririx.creation.adapters

import android.graphics.Color
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorririx.creation.util.cameraFragmentHelpers.CameraModeItem

/** The camera's mode labels in a list; the selected one shows white, the others grey (-1: none). */
class CameraModeAdapter(private val items: List<CameraModeItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var selected = -1
    private var previous = -1

    fun setSelectedPositions(selected: Int, previous: Int) {
        this.selected = selected
        this.previous = previous
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(TextView(parent.context)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val label = holder.itemView as TextView
        label.text = items[position].view.text
        label.setTextColor(if (position == selected) Color.WHITE else Color.GRAY)
    }
}
