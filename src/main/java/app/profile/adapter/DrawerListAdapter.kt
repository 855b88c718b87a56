/*
 * Renders the navigation drawer from JSONObject rows. Each row's ty string is mapped through
 * ItemTypes to a view type, which onCreateViewHolder turns into a drawer item, profile header,
 * links, app version or no-internet holder. Unlike the other profile adapters, it keeps no footer
 * flag or placeholder, and it takes item count and lookup from BaseListAdapter.
 */
package app.profile.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.adapter.BaseListAdapter
import app.feed.NoInternetViewHolder
import app.feed.JsonItemViewHolder
import com.dorririx.core.ui.RecyclerVH
import com.dorririx.core.util.ItemTypes
import com.dorririx.profileImpl.R
import com.dorririx.profileImpl.viewholder.AppVersionViewHolder
import com.dorririx.profileImpl.viewholder.DrawerItemViewHolder
import com.dorririx.profileImpl.viewholder.LinksViewHolder
import com.dorririx.profileImpl.viewholder.ProfileHeaderViewHolder
import org.json.JSONObject

/**
 * There is no footer or placeholder slot, so every position must map to a row in items.
 */
class DrawerListAdapter(dataList : List<JSONObject>) : BaseListAdapter<JSONObject>() {

    init {
        items = dataList
    }
    override fun getItemViewType(position: Int): Int {
        // A row without ty reaches getItemType as an empty string, and a null row as null.
        return ItemTypes.getItemType(getItem(position)?.optString("ty", ""))
    }

    /**
     * This indexes items directly, with no bounds or null check, unlike the footer-aware
     * adapters.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as RecyclerVH<JSONObject>).fill(items[position], this@DrawerListAdapter)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerVH<JSONObject> {
        return when (viewType) {
            // Every layout is inflated against parent without being attached, leaving attachment
            // to the RecyclerView.
            75 -> {
                DrawerItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.new_drawer_item_layout, parent, false))
            }
            76 -> {
                ProfileHeaderViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.profile_drawer_vh, parent, false))
            }
            78 -> {
                LinksViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.new_for_you_drawer_vh, parent, false))
            }
            79 -> {
                AppVersionViewHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.about_us_drawer_vh, parent, false))
            }
            103 -> {
                // The no-internet holder and the fallback dummy use core module layouts rather
                // than this module's R.
                NoInternetViewHolder(LayoutInflater.from(parent.context)
                    .inflate(com.dorririx.core.R.layout.no_internet_view_holder, parent, false))
            }
            else -> {
                // Any unmatched view type falls back to JsonItemViewHolder on vh_dummy rather than
                // failing creation.
                JsonItemViewHolder(LayoutInflater.from(parent.context).inflate(com.dorririx.core.R.layout.vh_dummy, parent, false))
            }

        }
    }
}
