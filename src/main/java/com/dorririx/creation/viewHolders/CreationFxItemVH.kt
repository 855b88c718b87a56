/*
 * Extends HoldFxItemVH for an effect list item with a download-status icon, a progress loader and
 * a rank tag. loadState follows the download state: 0 means not downloaded, 1 loading, 2
 * downloaded. It is set from SceneResourcesRepository for FxModel data, or set to loading when the
 * adapter's "LOADER_SHOW_STATE" view state asks for the loader. The style overrides build on the
 * base selected and unselected styles and then redraw the status icon from loadState, so the
 * selection callbacks decide what the icon shows.
 */
package com.dorririx.creation.viewHolders

import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dorririx.common.extentions.setIndeterminateTint
import com.dorririx.creation.R
import com.dorririx.creation.fx.model.BaseFxDescription
import com.dorririx.creation.fx.model.FxModel
import com.dorririx.creation.util.cameraFragmentHelpers.SceneResourcesRepository
import fxadapter.FxListAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

open class CreationFxItemVH(itemView: View, adapter: FxListAdapter<*>, multipleTap: Boolean) : HoldFxItemVH(itemView, adapter, multipleTap) {

    private val progressBar: ProgressBar = itemView.findViewById<ProgressBar>(R.id.progress_bar_item_load)!!
    protected val downloadStatusIcon: ImageView = itemView.findViewById<ImageView>(R.id.download_status_icon)!!
    private val rankTag: TextView = itemView.findViewById<TextView>(R.id.rank_tag)!!
    // 0: not downloaded, 1: loading, 2: downloaded
    private var loadState = 0

    companion object {
        private val excludedFxIds = listOf("BG_FX_ADD_BG")

        /**
         * Returns false only for ids in excludedFxIds.
         */
        fun isAllowedFxId(fxId: String): Boolean {
            return !excludedFxIds.contains(fxId)
        }
    }


    init {
        progressBar.setIndeterminateTint(com.dorririx.common.R.color.white)
    }

    /**
     * Only FxModel data changes the state; any other description leaves loadState and the icon as
     * they were. The repository is created on each call.
     */
    private fun updateDownloadStatus(data: BaseFxDescription?, isSelected: Boolean) {
        if (data is FxModel) {
            if (SceneResourcesRepository().hasResources(data)) {
                loadState = 2
            } else {
                loadState = 0
            }
            updateStatusIcon(isSelected)
        }
    }

    /**
     * State 0 shows the download icon on purple. State 2 shows a check on red only when the item
     * is selected in single-tap mode, and hides the icon otherwise. State 1 leaves the icon
     * visible with whatever image it had.
     */
    private fun updateStatusIcon(isSelected: Boolean) {
        downloadStatusIcon.setVisibility(View.VISIBLE)
        when (loadState) {
            0 -> {
                downloadStatusIcon.setBackground(ContextCompat.getDrawable(mContext, R.drawable.rounded_corner_status_purple_2dp))
                downloadStatusIcon.setImageResource(R.drawable.ic_res_download)
            }
            2 ->           // already downloaded
                if (isSelected && isSingleTap()) {
                    downloadStatusIcon.setBackground(ContextCompat.getDrawable(mContext, R.drawable.rounded_corner_status_red_2dp))
                    downloadStatusIcon.setImageResource(R.drawable.ic_check)
                } else {
                    hideStatusIcon()
                }
            else -> {
            }
        }
    }

    /**
     * The loader and the status icon never show together. INVISIBLE keeps the icon's layout space
     * while the loader spins.
     */
    private fun setLoaderVisible(isVisible: Boolean) {
        progressBar.setVisibility(if (isVisible) View.VISIBLE else View.GONE)
        downloadStatusIcon.setVisibility(if (isVisible) View.INVISIBLE else View.VISIBLE)
    }

    open fun hideStatusIcon() {
        downloadStatusIcon.setVisibility(View.INVISIBLE)
    }

    /**
     * Download status is drawn as unselected before the base fill. The rank tag is hidden when the
     * label is null or empty.
     */
    override fun fill(data: BaseFxDescription?, adapter: FxListAdapter<*>) {
        updateDownloadStatus(data, false)
        super.fill(data, adapter)
        val rank = data?.label
        if (rank != null && rank.isNotEmpty()) {
            rankTag.setText(rank)
            rankTag.setVisibility(View.VISIBLE)
        } else {
            rankTag.setVisibility(View.GONE)
        }
    }

    override fun fillWithPayload(data: BaseFxDescription?, adapter: FxListAdapter<*>, payloads: List<Any?>?) {
        // handleTap is launched on the main dispatcher instead of being called directly, so it
        // does not run inside this call. The base payload handling below runs for every payload,
        // including this one.
        if (payloads != null && payloads.isNotEmpty() && payloads[0] is String && payloads[0] == "select_item") {
            GlobalScope.launch(Dispatchers.Main) {
                handleTap(adapter)
            }
        }
        super.fillWithPayload(data, adapter, payloads)
    }

    override fun applySelectedStyle() {
        super.applySelectedStyle()
        // The base selected style always applies. The red, bold stroke-free look is added only in
        // single-tap mode or while long-pressed.
        if (!isSingleTap() && !isLongPressed) return
        fxThumbnail.setStrokeTypes(0)
        fxThumbnail.cornerType = 0
        fxThumbnail.invalidate()
        fxName.setTextColor(resourceProvider.getColor(com.dorririx.common.R.color.red_text_color))
        fxName.setTypeface(fxName.getTypeface(), Typeface.BOLD)
        // The check icon is drawn only when resources are already downloaded; other states keep
        // their icon.
        if (loadState == 2) {
            updateStatusIcon(true)
        }
    }

    /**
     * Unlike the other style overrides, this does not call the base implementation.
     */
    override fun applyPressedStyle() {
        fxThumbnail.setStrokeType(0)
        fxThumbnail.cornerType = 0
    }

    /**
     * Also hides the loader and redraws the status icon as unselected, so a deselected item never
     * keeps the red check.
     */
    override fun applyUnselectedStyle() {
        super.applyUnselectedStyle()
        fxThumbnail.setStrokeType(-1)
        fxThumbnail.cornerType = 0
        fxThumbnail.invalidate()
        fxName.setTextColor(Color.WHITE)
        fxName.setTypeface(Typeface.create(fxName.getTypeface(), Typeface.NORMAL), Typeface.NORMAL)
        setLoaderVisible(false)
        updateStatusIcon(false)
    }

    override fun onSelectionChanged(selected: Boolean, data: BaseFxDescription, adapter: FxListAdapter<*>) {
        super.onSelectionChanged(selected, data, adapter)
        // The adapter's loader state is read only for a selected item; an unselected one is always
        // treated as "loader_hide". Example: selected with "loader_show" sets loadState to 1 and
        // shows the loader, and a later deselect hides it and recomputes the state from the
        // repository. Non-String states are ignored.
        var state = if (selected) adapter.getViewState("LOADER_SHOW_STATE") else null
        if (state == null) state = "loader_hide"
        if (state is String) {
            if ("loader_hide" == state) {
                setLoaderVisible(false)
                updateDownloadStatus(data, selected)
            } else if ("loader_show" == state) {
                loadState = 1
                setLoaderVisible(true)
            }
        }
    }

    /**
     * When the adapter has no selected item yet, the selected style is applied before the base
     * update, which computes the returned ID unchanged.
     */
    override fun updateSelectedItemID(adapter: FxListAdapter<*>?, resetIDOnSecondClick: Boolean): String {
        if (getSelectedItem(adapter) == null) {
            applySelectedStyle()
        }
        val intensity: String = super.updateSelectedItemID(adapter, resetIDOnSecondClick)
        return intensity
    }
}
