package com.dorririx.creation.views

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dorririx.creation.R
import com.dorririx.creation.viewHolders.CameraIconVH
import models.CreationIconModel

/**
 * The creation toolbar's icon list: one CameraIconVH a model; taps go to the toolbar controller,
 * and enabling or disabling an icon by id selects or clears it.
 */
class CameraIconAdapter : RecyclerView.Adapter<CameraIconVH>() {

    private var icons: List<CreationIconModel> = emptyList()
    private var iconClickListener: CreationToolbarController? = null

    fun getIconClickListener(): CreationToolbarController? = iconClickListener

    fun getIcons(): List<CreationIconModel> = icons

    fun setIcons(icons: List<CreationIconModel>, listener: CreationToolbarController) {
        iconClickListener = listener
        updateIcons(icons)
    }

    fun updateIcons(icons: List<CreationIconModel>) {
        this.icons = icons
        notifyDataSetChanged()
    }

    fun enableIcon(iconId: String) = select(iconId, true)

    fun disableIcon(iconId: String) = select(iconId, false)

    private fun select(iconId: String, selected: Boolean) {
        val index = icons.indexOfFirst { it.iconId() == iconId }
        if (index < 0) return
        icons[index].setSelected(selected)
        notifyItemChanged(index)
    }

    fun refreshIcons() {
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CameraIconVH =
        CameraIconVH(LayoutInflater.from(parent.context).inflate(R.layout.item_camera_icon, parent, false))

    override fun onBindViewHolder(holder: CameraIconVH, position: Int) {
        holder.bind(this, position, icons)
    }

    override fun getItemCount(): Int = icons.size
}
