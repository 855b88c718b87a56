package com.dorririx.creation.viewHolders

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import adapters.BaseAdapter
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import resource.ResourceProvider

/**
 * The base of a paged list's rows (TrendingItemVH): filled with its item, and told by its adapter
 * when it becomes the selected row (onSelect, then onApply) and when it no longer is (onDeselect).
 */
abstract class CreationLiveSession<T>(itemView: View, private val adapter: BaseAdapter<*>) : RecyclerView.ViewHolder(itemView) {

    protected val mContext: Context = itemView.context
    protected val resourceProvider: ResourceProvider by lazy {
        ResourceProviderComponentHolder.component.resourceProvider()
    }

    abstract fun fill(data: T, adapter: BaseAdapter<*>)

    open fun onSelect() {}

    open fun onApply() {}

    open fun onDeselect() {}

    protected fun currentKey(): String? = adapter.currentKey()

    protected fun indexOfKey(key: String?): Int = adapter.indexOfKey(key)

    /** Makes this row's hashtag the selected one, which applies it. */
    protected fun applyHashtag() {
        adapter.selectPosition(bindingAdapterPosition)
    }
}
