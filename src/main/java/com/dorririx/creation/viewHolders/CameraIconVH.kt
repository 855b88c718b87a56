/*
 * Binds one CreationIconModel from a shared list into a label and an IconLabelView, and tints the
 * icon by its selection and highlight flags. A click notifies the adapter's listener, updates
 * selection flags across the whole list, then asks the adapter to redraw every icon. A String
 * payload of "unselect" clears one item's selection without a full rebind.
 */
package com.dorririx.creation.viewHolders

import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorririx.creation.R
import com.dorririx.creation.views.CameraIconAdapter
import com.dorririx.creation.views.IconLabelView
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import models.CreationIconModel
import resource.ResourceProvider

class CameraIconVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * The !! makes construction fail at once if the item layout lacks either view.
     */
    private val label: TextView = itemView.findViewById<TextView>(R.id.icon_text)!!
    private val iconView: IconLabelView = itemView.findViewById<IconLabelView>(R.id.icon_image)!!
    private val resourceProvider: ResourceProvider by lazy {
        ResourceProviderComponentHolder
            .getComponent()
            .resourceProvider()
    }

    /**
     * The listener always hears about the click before any selection flag changes. Selecting an
     * icon first clears every non-multi-select model, so at most one of those stays selected.
     * Example: A (single, selected), then a click on B (single) leaves A false and B true.
     * Clicking a selected icon only toggles it off.
     */
    private fun handleClick(adapter: CameraIconAdapter, creationIconModel: CreationIconModel, models: List<CreationIconModel>, view: View) {
        val controller = adapter.getIconClickListener()
        controller?.onIconClick(
                creationIconModel.iconId(),
                true
        )
        if (!creationIconModel.isSelected()) {
            models.filter {
                !it.isMultiSelect()
            }.forEach {
                it.setSelected(false)
            }
        }
        creationIconModel.setSelected(!creationIconModel.isSelected())
        // Other holders show the cleared flags only after this refresh rebinds them.
        adapter.refreshIcons()
    }

    private fun updateIconColor(creationIconModel: CreationIconModel) {
        // A selected icon is yellow only when highlighting is enabled for it; otherwise it is
        // white, like an unselected one.
        val colorCode = when {
            isHighlighted(
                    creationIconModel
            ) -> resourceProvider.getColor(com.dorririx.common.R.color.yellow_text_color)
            else -> Color.WHITE
        }
        iconView.setColorFilter(colorCode)
    }

    private fun refreshIconColor(creationIconModel: CreationIconModel) {
        if (creationIconModel.isSelected()) {
            updateIconColor(creationIconModel)
        } else {
            clearColorFilter()
        }
    }

    private fun isHighlighted(
            creationIconModel: CreationIconModel
    ): Boolean {
        return creationIconModel.isHighlightEnabled()
    }

    /**
     * Clearing means a white filter, not removing the filter.
     */
    private fun clearColorFilter() {
        iconView.setColorFilter(Color.WHITE)
    }

    /**
     * The click listener captures the whole list, so a click on one row can change the selection
     * of every other model.
     */
    fun bind(adapter: CameraIconAdapter, position: Int, models: List<CreationIconModel>) {
        val model = models[position]
        label.text = model.label()
        iconView.setImageSource(model.imageSource())
        iconView.background = 0
        iconView.showHighlight = model.showHighlight()
        refreshIconColor(model)
        iconView.setOnClickListener {
            handleClick(adapter, model, models, it)
        }
    }

    /**
     * Any other payload is ignored; a null model still has its tint reset.
     */
    fun bindPayload(model: CreationIconModel?, payload: Any) {
        if (payload is String) {
            if (payload == "unselect") {
                model?.setSelected(false)
                clearColorFilter()
            }
        }
    }
}
