/*
 * A compound view that switches between an empty prompt and a selected state, which shows a
 * thumbnail with update and delete controls. setActions must run first: it stores the callback,
 * and setAddItemData does nothing until it has run. A tap on the initial action or the update
 * action reports the stored item with false. A tap on delete clears the selection, resets the view
 * to its empty look, and reports null with true.
 */
package com.dorririx.creation.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.dorririx.common.baseui.RoundedCornerImageView
import com.dorririx.core.kotlinExtensions.bindView
import com.dorririx.common.extentions.hide
import com.dorririx.common.extentions.show
import com.dorririx.core.imageLoading.loadImage
import com.dorririx.creation.R

class AddOrUpdateItemView @JvmOverloads constructor(
        context: Context,
        attributeSet: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attributeSet, defStyleAttr) {

    private val initialAction: TextView by bindView(R.id.initialAction)
    private val thumbResource: RoundedCornerImageView by bindView(R.id.thumbResource)
    private val updateAction: TextView by bindView(R.id.updateAction)
    private val deleteAction: ImageView by bindView(R.id.deleteAction)
    private val updateStateViewGrp: Group by bindView(R.id.updateStateViewGrp)
    private val rootContainer: ConstraintLayout by bindView(R.id.rootContainer)

    /**
     * This is lateinit, so a tap on any action before setActions throws when performUpdate or
     * performDelete invokes it.
     */
    private lateinit var listener: (ItemViewData?, Boolean) -> Unit
    /**
     * Holds the last non-null item passed to setAddItemData. Only performDelete clears it, so
     * after setAddItemData(null) an update tap still reports the earlier item.
     */
    private var selectedItem: ItemViewData? = null

    init {
        // The layout is inflated into this view before the click listeners are attached, so the
        // child views they need already exist.
        inflate(context, R.layout.add_or_update_item_view, this)
        thumbResource.cornerType = 1
        initialAction.setOnClickListener { onInitialActionClick(it) }
        updateAction.setOnClickListener { onUpdateActionClick(it) }
        deleteAction.setOnClickListener { onDeleteActionClick(it) }
    }

    private fun onInitialActionClick(view: View) {
        performUpdate()
    }

    private fun onUpdateActionClick(view: View) {
        performUpdate()
    }

    private fun onDeleteActionClick(view: View) {
        performDelete()
    }

    data class ItemViewData(val id: String, val thumbUrl: String)

    private fun setSelectedState(isSelected: Boolean) {
        /**
         * The selected state shows the update group and hides the initial action. The unselected
         * state does the opposite. Each state also swaps the container background.
         */
        if (isSelected) {
            updateStateViewGrp.show()
            initialAction.hide()
            rootContainer.setBackgroundResource(R.drawable.bg_add_trailer_selected)
        } else {
            updateStateViewGrp.hide()
            initialAction.show()
            rootContainer.setBackgroundResource(R.drawable.bg_add_trailer_unselected)
        }
    }

    private fun performUpdate() {
        // The false flag marks an update request. The item can be null when nothing has been
        // selected yet.
        listener.invoke(selectedItem, false)
    }

    private fun performDelete() {
        // The view is reset before the callback runs, so the listener sees it already in its empty
        // state.
        setSelectedState(false)
        selectedItem = null
        listener.invoke(null, true)
    }

    private fun setupView(infoData: ItemViewData) {
        thumbResource.loadImage(infoData.thumbUrl)
    }

    fun setActions(initialActionMessage: String,
                   updateActionMessage: String,
                   listener: (ItemViewData?, Boolean) -> Unit) {
        initialAction.text = initialActionMessage
        updateAction.text = updateActionMessage
        this.listener = listener
    }

    fun setAddItemData(infoData: ItemViewData?) {
        // If setActions has not run, the call is ignored entirely: the item is not stored and the
        // view keeps its current state.
        if (!::listener.isInitialized) return
        if (infoData != null) {
            selectedItem = infoData
            setupView(infoData)
        }
        // A null argument shows the empty prompt, and a non-null one shows the update controls.
        setSelectedState(infoData != null)
    }

}
