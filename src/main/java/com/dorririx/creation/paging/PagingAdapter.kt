package com.dorririx.creation.paging

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import adapters.BaseAdapter
import com.dorririx.creation.R
import com.dorririx.creation.features.trending.TrendingModel
import com.dorririx.creation.viewHolders.CreationLiveSession
import com.dorririx.creation.viewHolders.TrendingItemVH
import vh.CategoryItem

/**
 * The trending panel's paged list: one TrendingItemVH card per trend. Its owner's listeners are
 * the extras the cards read by key; one card at a time is selected, by its item's key.
 */
class PagingAdapter : PagingDataAdapter<CategoryItem, CreationLiveSession<TrendingModel?>>(DIFF), BaseAdapter<CategoryItem> {

    private val extras = HashMap<String, Any?>()
    private var selectedKey: String? = null

    fun addListener(key: String, listener: Any?) {
        extras[key] = listener
    }

    fun removeListener(key: String) {
        extras.remove(key)
    }

    override fun getExtra(key: String): Any? = extras[key]

    override fun currentKey(): String? = selectedKey

    override fun indexOfKey(key: String?): Int =
        if (key == null) -1 else snapshot().indexOfFirst { it?.key == key }

    override fun selectPosition(position: Int) {
        val item = peek(position) ?: return
        val previous = indexOfKey(selectedKey)
        selectedKey = item.key
        if (previous >= 0 && previous != position) notifyItemChanged(previous, PAYLOAD_DESELECT)
        notifyItemChanged(position, PAYLOAD_APPLY)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CreationLiveSession<TrendingModel?> {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_trending_card, parent, false)
        return TrendingItemVH(view, this)
    }

    override fun onBindViewHolder(holder: CreationLiveSession<TrendingModel?>, position: Int) {
        val item = getItem(position)
        holder.fill(item?.data as? TrendingModel, this)
        if (item != null && item.key == selectedKey) holder.onSelect() else holder.onDeselect()
    }

    override fun onBindViewHolder(holder: CreationLiveSession<TrendingModel?>, position: Int, payloads: MutableList<Any>) {
        when {
            payloads.isEmpty() -> onBindViewHolder(holder, position)
            PAYLOAD_APPLY in payloads -> {
                holder.onSelect()
                holder.onApply()
            }
            PAYLOAD_DESELECT in payloads -> holder.onDeselect()
        }
    }

    companion object {
        private const val PAYLOAD_APPLY = "apply"
        private const val PAYLOAD_DESELECT = "deselect"

        private val DIFF = object : DiffUtil.ItemCallback<CategoryItem>() {
            override fun areItemsTheSame(oldItem: CategoryItem, newItem: CategoryItem) = oldItem.key == newItem.key
            override fun areContentsTheSame(oldItem: CategoryItem, newItem: CategoryItem) = oldItem == newItem
        }
    }
}
