/*
 * Lists blocked users from JSONObject rows, mapping each row's ty through ItemTypes to a holder.
 * An optional footer slot after the data is filled from buildStateJson(placeholderPosition).
 * removeItemAt is the only method here that notifies the RecyclerView; the setters and addItems
 * only change fields. The list passed in may be null, and the count, item lookup and bind all
 * treat a null list as empty.
 */
package app.profile.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.adapter.BaseListAdapter
import com.dorririx.core.ui.RecyclerVH
import com.dorririx.core.util.ItemTypes
import com.dorririx.profileImpl.R
import com.dorririx.profileImpl.viewholder.BlockedUserViewHolder
import app.feed.FooterViewHolder
import org.json.JSONObject
import ui.json.holder.JsonRecyclerHolder

class BlockedUserListAdapter(dataList : List<JSONObject>?) : BaseListAdapter<JSONObject>() {
    private var footerVisible = false
    private var placeholderPosition = 1

    init {
        items = dataList
    }

    override fun getItem(position: Int) : JSONObject? {
        return if (position < (items?.size ?: 0 )) items[position] else null
    }



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerVH<JSONObject> {

        return when (viewType) {
            11 -> {
                BlockedUserViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.blocked_user_unit_view, parent, false))
            }
            else -> {
                // Any unmatched view type lands here: the footer holder while the flag is on,
                // otherwise a JsonRecyclerHolder. Data rows with an unknown ty follow the same
                // switch.
                if (footerVisible) {
                    FooterViewHolder(
                        LayoutInflater.from(parent.context).inflate(com.dorririx.core.R.layout.footer_combined, parent, false)
                    )
                } else JsonRecyclerHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.vh_dummy, parent, false))
            }
        }
    }

    fun removeItemAt(location: Int) {
        items?.let {
            // A null list or an out-of-range location is ignored; with 3 items, location 3 or -1
            // does nothing.
            if (location in 0 until it.size) {
                // The removal, index shift and notify all run under the list's lock, so they
                // happen as one step relative to other code locking the same list.
                synchronized(it) {
                    it.removeAt(location)
                    shiftIndexesForRemove(location, 1)
                    notifyItemRemoved(location)
                    // Once the remaining rows fall to trailingCount or fewer, loading state is
                    // signalled; with trailingCount 2, removing one of 3 rows triggers it.
                    if (it.size <= trailingCount) {
                        notifyLoadingState(true)
                    }
                }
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
        return (items?.size ?: 0).let { if (footerVisible) it + 1 else it }
    }

    override fun getItemViewType(position: Int): Int {
        return ItemTypes.getItemType(getItem(position)?.optString("ty", ""))
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (items != null && position < items.size) {
            (holder as RecyclerVH<JSONObject>).fill(items[position], this@BlockedUserListAdapter)
        } else {
            // Positions past the data show the state item
            (holder as RecyclerVH<JSONObject>).fill(buildStateJson(this@BlockedUserListAdapter.placeholderPosition), this@BlockedUserListAdapter)
        }
    }

    fun addItems(list: ArrayList<JSONObject>) {
        if (items == null) {
            items = ArrayList<JSONObject>()
        }
        items?.addAll(list)
    }
}
