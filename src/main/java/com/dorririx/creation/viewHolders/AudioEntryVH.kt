package com.dorririx.creation.viewHolders

import android.view.View
import android.widget.TextView
import app.adapter.BaseListAdapter
import com.dorririx.core.ui.RecyclerVH
import com.dorririx.creation.R
import org.json.JSONObject

/**
 * A track of AudioSelectorFragment's list ("ad_ent": its id and name). A tap hands the row's index
 * to the list's "clk" listener, which picks the track.
 */
class AudioEntryVH(itemView: View) : RecyclerVH<JSONObject>(itemView) {
    private val name: TextView = itemView.findViewById<TextView>(R.id.text)!!

    override fun fill(item: JSONObject?, adapter: BaseListAdapter<*>) {
        name.text = item?.optString("name")
        itemView.setOnClickListener { adapter.getEventCallback("clk")?.notifyFirst(bindingAdapterPosition) }
    }
}
