package com.dorririx.creation.viewHolders

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import adapters.FxAdapter
import com.bumptech.glide.Glide
import com.dorririx.common.baseui.RoundedCornerImageView
import com.dorririx.creation.R
import com.dorririx.creation.fx.model.BaseFxDescription
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import fxadapter.FxListAdapter
import resource.ResourceProvider

/**
 * The base of an fx list's rows (HoldFxItemVH, CreationFxItemVH): shows an fx's thumbnail and name,
 * and styles itself selected while the adapter's "selected_index" holds its fx id.
 */
open class StickerConfig(itemView: View, adapter: FxAdapter<*>) : RecyclerView.ViewHolder(itemView) {

    protected val mContext: Context = itemView.context
    protected val resourceProvider: ResourceProvider by lazy {
        ResourceProviderComponentHolder.component.resourceProvider()
    }
    protected val fxThumbnail: RoundedCornerImageView = itemView.findViewById<RoundedCornerImageView>(R.id.fx_thumbnail)!!
    protected val fxName: TextView = itemView.findViewById<TextView>(R.id.fx_name)!!
    /** The view a press tints. */
    protected val foregroundView: View = fxThumbnail

    /** The fx this row shows. */
    lateinit var item: BaseFxDescription
        private set

    open fun fill(data: BaseFxDescription?, adapter: FxListAdapter<*>) {
        if (data == null) return
        item = data
        fxName.text = data.name
        Glide.with(itemView).load(data.thumbnailUrl).into(fxThumbnail)
        val selected = getSelectedItem(adapter) == data.id
        if (selected) applySelectedStyle() else applyUnselectedStyle()
        onSelectionChanged(selected, data, adapter)
    }

    open fun fillWithPayload(data: BaseFxDescription?, adapter: FxListAdapter<*>, payloads: List<Any?>?) {
        fill(data, adapter)
    }

    open fun applySelectedStyle() {}

    open fun applyUnselectedStyle() {}

    open fun applyPressedStyle() {}

    open fun applyHighlightState() {}

    open fun clearHighlightState() {}

    open fun onSelectionChanged(selected: Boolean, data: BaseFxDescription, adapter: FxListAdapter<*>) {}

    /** The id of the fx the adapter has selected, or null. */
    protected fun getSelectedItem(adapter: FxAdapter<*>?): String? = adapter?.get("selected_index") as? String

    protected fun lastFxId(adapter: FxAdapter<*>): String? = getSelectedItem(adapter)

    protected fun fxIdAt(adapter: FxAdapter<*>, position: Int): String? =
        (adapter.itemAt(position)?.data as? BaseFxDescription)?.id

    /**
     * Makes this row's fx the adapter's selection and returns its id; with resetIDOnSecondClick, a
     * tap on the fx already selected clears the selection instead.
     */
    open fun updateSelectedItemID(adapter: FxListAdapter<*>?, resetIDOnSecondClick: Boolean): String {
        return resolveFxId(adapter ?: return "", resetIDOnSecondClick) ?: ""
    }

    fun resolveFxId(adapter: FxAdapter<*>, resetIDOnSecondClick: Boolean): String? {
        val fxId = fxIdAt(adapter, bindingAdapterPosition)
        if (resetIDOnSecondClick && fxId == lastFxId(adapter)) {
            adapter.remove("selected_index")
            adapter.commit()
            return null
        }
        adapter.put("selected_index", fxId)
        adapter.commit()
        return fxId
    }

    protected fun View.setForegroundColor(color: Int) {
        foreground = ColorDrawable(color)
    }
}
