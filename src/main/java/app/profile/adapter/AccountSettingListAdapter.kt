/*
 * Shows account-setting rows held as JSONObjects, choosing a view holder from each row's ty string
 * through ItemTypes. While the footer flag is on, getItemCount reports one slot past the data. For
 * that slot getItem returns null, the fallback in onCreateViewHolder builds a FooterViewHolder,
 * and onBindViewHolder fills it with buildStateJson of placeholderPosition. The setters and
 * addItems only change fields and send no notify call, so the list redraws when the RecyclerView
 * next asks.
 */
package app.profile.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.adapter.BaseListAdapter
import app.feed.FooterViewHolder
import app.feed.JsonItemViewHolder
import com.dorririx.core.ui.RecyclerVH
import com.dorririx.core.util.ItemTypes
import com.dorririx.profileImpl.R
import com.dorririx.profileImpl.viewholder.AccountSettingVH
import com.dorririx.profileImpl.viewholder.GestureViewHolder
import com.dorririx.profileImpl.viewholder.SettingsHeaderViewHolder
import com.dorririx.profileImpl.viewholder.TextListViewHolder
import org.json.JSONObject

class AccountSettingListAdapter(dataList : List<JSONObject>) : BaseListAdapter<JSONObject>() {
    private var footerVisible = false
    /**
     * Passed to buildStateJson for the slot after the data; starts at 1.
     */
    private var placeholderPosition = 1

    init {
        items = dataList
    }

    override fun getItem(position: Int) : JSONObject? {
        // Returns null for any position at or past the data, including the footer slot; for
        // example, with 4 items, position 4 gives null.
        return if (position < (items?.size ?: 0 )) items[position] else null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerVH<JSONObject> {
        return when (viewType) {
            80 -> {
                AccountSettingVH(LayoutInflater.from(parent.context).inflate(R.layout.account_setting_item_layout, parent, false))
            }
            81 -> {
                SettingsHeaderViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.account_setting_header_layout, parent, false))
            }
            172 -> {
                GestureViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.vh_gesture_list_item, parent, false), this)
            }
            173 -> {
                TextListViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.vh_list_label, parent, false))
            }
            else -> {
                // This fallback also catches data rows whose ty matches none of the cases, so
                // while the flag is on they get the footer holder too.
                if (footerVisible) {
                    FooterViewHolder(
                        LayoutInflater.from(parent.context).inflate(com.dorririx.core.R.layout.footer_combined, parent, false)
                    )
                } else JsonItemViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.vh_dummy, parent, false))
            }

        }
    }


    fun setFooterVisible(visible: Boolean) {
        footerVisible = visible
    }

    fun setPlaceholderPosition(position: Int) {
        this.placeholderPosition = position
    }

    override fun getItemCount(): Int {
        // Adds one slot for the footer: 4 items with the footer on report 5.
        return (items?.size ?: 0).let { if (footerVisible) it + 1 else it }
    }

    override fun getItemViewType(position: Int): Int {
        return ItemTypes.getItemType(getItem(position)?.optString("ty", ""))
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (items != null && position < items.size) {
            (holder as RecyclerVH<JSONObject>).fill(items[position], this@AccountSettingListAdapter)
        } else {
            // Positions past the data show the state item
            (holder as RecyclerVH<JSONObject>).fill(buildStateJson(this@AccountSettingListAdapter.placeholderPosition), this@AccountSettingListAdapter)
        }
    }

    fun addItems(list: ArrayList<JSONObject>) {
        // Creates the backing list on first use, so addAll has a target when no data was given.
        if (items == null) {
            items = ArrayList<JSONObject>()
        }
        items?.addAll(list)
    }
}
