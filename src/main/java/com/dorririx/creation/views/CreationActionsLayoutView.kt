/*
 * Base toolbar view for the camera screen. It inflates layout_camera_actions into itself, looks up
 * the action buttons and a vertical RecyclerView of creation icons, and backs that list with a
 * CameraIconAdapter. bindIcons runs the overridable filterIcons, hands the result and the
 * controller to the adapter, and wires the next, delete and fold buttons. Subclasses change the
 * filtering and add their own buttons. toggleIconList shows or hides the list and its background
 * together.
 */
package com.dorririx.creation.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.creation.R
import com.dorririx.creation.util.ViewClickBinder
import models.CreationIconModel

open class CreationActionsLayoutView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    companion object IconFilter {
        /**
         * Keeps the input order and returns a new list. An empty exclusion list keeps everything,
         * and every model whose iconId matches is dropped, duplicates included. Example: timer,
         * beauty and speed minus timer and speed gives beauty. Subclasses call it without
         * qualification.
         */
        fun excludeInactiveIcons(
            iconModelsList: List<CreationIconModel>,
            inactiveIcons: List<String>,
        ): List<CreationIconModel> {
            return iconModelsList.filterNot { inactiveIcons.contains(it.iconId()) }
        }
    }

    /**
     * With this view passed as root, the layout is attached to this view and the call returns this
     * view, so mView is the view itself. The lookups below depend on this line running first.
     */
    protected val mView: View = View.inflate(context, R.layout.layout_camera_actions, this)

    /**
     * Each !! makes construction fail if the id is missing from the layout.
     */
    protected val nextBtn: ImageView = mView.findViewById<ImageView>(R.id.preview_btn)!!

    protected val deleteIcon: ImageView = mView.findViewById<ImageView>(R.id.delete_icon)!!

    protected val deleteLayout: LinearLayout = mView.findViewById<LinearLayout>(R.id.delete_rec_layout)!!

    protected val foldListIcon: ImageView = mView.findViewById<ImageView>(R.id.fold_list)!!

    protected val iconsRecyclerView: RecyclerView = mView.findViewById<RecyclerView>(R.id.icons_recycler_view)!!

    protected val bgView = mView.findViewById<View>(R.id.bg_view)!!

    protected val adapter: CameraIconAdapter

    /**
     * Runs after the property initializers above, so the RecyclerView already exists. adapter gets
     * its value only here.
     */
    init {
        iconsRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        adapter = CameraIconAdapter()
        iconsRecyclerView.adapter = adapter
    }

    fun enableIcon(iconId: String) {
        adapter.enableIcon(iconId)
    }

    /**
     * The default keeps every icon. bindIcons calls this before handing icons to the adapter, so
     * an override may also adjust button visibility at that point.
     */
    open fun filterIcons(storyType: Int, creationIconModelsList: List<CreationIconModel>): List<CreationIconModel> {
        return creationIconModelsList
    }

    fun disableIcon(iconId: String) {
        adapter.disableIcon(iconId)
    }

    /**
     * Replaces the adapter's icons through setIcons and registers the click listeners again, so
     * calling it again moves every button to the new controller.
     */
    open fun bindIcons(
        creationIconModelsList: List<CreationIconModel>,
        iconClickListener: CreationToolbarController,
        storyType: Int,
    ) {
        val list = filterIcons(storyType, creationIconModelsList)
        adapter.setIcons(list, iconClickListener)
        nextBtn.setOnClickListener { onNextClick(iconClickListener, it) }
        deleteIcon.setOnClickListener { onDeleteClick(iconClickListener, it) }
        foldListIcon.setOnClickListener { onFoldClick(this, it) }
    }

    fun refreshIcons() {
        adapter.refreshIcons()
    }

    private fun onNextClick(iconClickListener: CreationToolbarController, view: View) {
        iconClickListener.onIconClick("next", false)
    }

    private fun onDeleteClick(iconClickListener: CreationToolbarController, view: View) {
        iconClickListener.onIconClick("delete", false)
    }

    private fun onFoldClick(actionsLayout: CreationActionsLayoutView, view: View) {
        actionsLayout.toggleIconList()
    }

    /**
     * Decides by current visibility, so consecutive calls alternate. The list and its background
     * move together. The fold icon is turned to 180 degrees on X while the list is open and back
     * to 0 when it is folded, and the hide path passes a negative 10 dp offset converted to
     * pixels.
     */
    protected fun toggleIconList() {
        if(iconsRecyclerView.visibility == View.VISIBLE) {
            ViewClickBinder.hideWithAnimation(iconsRecyclerView, 400, 0f, -DimensionUtils.dpToPx(10f).toFloat())
            ViewClickBinder.hideWithAnimation(bgView, 400, 0f, -DimensionUtils.dpToPx(10f).toFloat())
            foldListIcon.rotationX = 0f
        } else {
            ViewClickBinder.showWithAnimation(iconsRecyclerView, 400, 0f, 0f)
            ViewClickBinder.showWithAnimation(bgView, 400, 0f, 0f)
            foldListIcon.rotationX = 180f
        }
    }
}
