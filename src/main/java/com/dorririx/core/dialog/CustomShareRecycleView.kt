/*
 * Shows share options as a grid of ShareUiModel items in a MutableListAdapter. Display settings
 * such as icon and text size, cell size, colors, text visibility, background and progress bar
 * color start from field defaults, and init may override them from XML attributes. populate then
 * copies these settings into each item it builds, so later changes to them affect only items built
 * afterwards. Options are filtered through ShareHelper2 and wrapped in ShareEntity objects. For
 * one to three items the column count shrinks to match, and then a spacing decoration is added.
 * share is populate with the default price.
 */
package com.dorririx.core.dialog

import app.adapter.MutableListAdapter
import android.content.Context
import android.util.AttributeSet
import androidx.core.content.res.getColorOrThrow
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorririx.common.R
import com.dorririx.common.constants.ShareOptions
import com.dorririx.common.utils.DisplayUtils
import com.dorririx.core.ui.GridSpacingItemDecoration
import com.dorririx.core.util.ShareHelper2
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import resource.ResourceProvider
import app.story2.MediaRef
import app.story2.ShareEntity
import app.story2.ShareTarget
import app.story2.ShareUiModel
import app.story2.StoryModel

class CustomShareRecycleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RecyclerView(context, attrs, defStyleAttr) {
    var adapter = MutableListAdapter<ShareUiModel>()
    /**
     * Resolved on first access, which happens during construction when iconColor and textColor are
     * initialised.
     */
    private val resourceProvider: ResourceProvider by lazy { ResourceProviderComponentHolder.component.resourceProvider() }
    var iconSize = 35f
    var textSize = 10f
    var viewSize = 64
    var enableBackground = true
    var iconColor: Int = resourceProvider.getColor(R.color.white)
    var textColor: Int = resourceProvider.getColor(R.color.white)
    var showText = false
    /**
     * Stays null unless the XML sets csrv_progress_bar_color; no fallback color exists.
     */
    private var progressBarColor : Int? = null

    init {
        if (attrs != null) {
            // Each read falls back to the field's current value, so attributes missing from the
            // XML keep the defaults; the typed array is recycled after the block.
            context.obtainStyledAttributes(attrs, com.dorririx.core.R.styleable.CustomShareRecycleView, defStyleAttr, 0).apply {
                iconSize = getFloat(com.dorririx.core.R.styleable.CustomShareRecycleView_csrv_icon_size, iconSize)
                textSize = getFloat(com.dorririx.core.R.styleable.CustomShareRecycleView_csrv_text_size, textSize)
                viewSize = getInt(com.dorririx.core.R.styleable.CustomShareRecycleView_csrv_view_size, viewSize)
                enableBackground = getBoolean(com.dorririx.core.R.styleable.CustomShareRecycleView_csrv_enable_background, enableBackground)
                showText = getBoolean(com.dorririx.core.R.styleable.CustomShareRecycleView_csrv_show_text, showText)
                try {
                    progressBarColor = getColorOrThrow(com.dorririx.core.R.styleable.CustomShareRecycleView_csrv_progress_bar_color)
                } catch (e: IllegalArgumentException) {
                    // attribute not set: keep no progress bar color
                }
                iconColor = getColor(com.dorririx.core.R.styleable.CustomShareRecycleView_csrv_icon_color, iconColor)
                textColor = getColor(com.dorririx.core.R.styleable.CustomShareRecycleView_csrv_text_color, textColor)
            }.recycle()
        }
        // Four columns by default; populate may replace this manager.
        layoutManager = GridLayoutManager(context, 4)
        setAdapter(adapter)
    }

    fun share(excludedPlatforms: Array<ShareOptions?>, sharableEntity: ShareTarget, currentChannel : String?, tracking : MediaRef?, srcCard : String){
        populate(excludedPlatforms, sharableEntity, currentChannel, tracking, srcCard)
    }

    /**
     * New items are inserted at index 0, ahead of any already in the adapter, and each call adds
     * another spacing decoration.
     */
    fun populate(excludedPlatforms: Array<ShareOptions?>, sharableEntity: ShareTarget, currentChannel : String?, tracking : MediaRef?, srcCard : String, price: Long = ShareEntity.defaultPrice) {
        val iterateOverItems: MutableList<ShareUiModel> = mutableListOf()
        // A target that is not a StoryModel yields null, which counts as download not allowed when
        // filtering.
        val model = sharableEntity.getTarget() as? StoryModel
        val iterateOver: MutableList<ShareOptions?>? = ShareHelper2.filterShareOptions(excludedPlatforms, model?.isDownloadAllowed ?: false)
        // A null filter result leaves the item list empty, so nothing is inserted.
        iterateOver?.let {
            for (options in iterateOver) {
                // Every option must be non-null because of the options!! unwrap; a null entry
                // throws.
                iterateOverItems.add(
                    ShareUiModel(
                        iconSize, textSize, viewSize, showText, enableBackground, iconColor, textColor, progressBarColor,
                        ShareEntity(
                            sharableEntity, currentChannel, srcCard, tracking, options!!,
                            sharableEntity.entityType, price
                        )
                    )
                )
            }
        }
        // fewer items than the default columns: one column per item
        if(iterateOverItems.size in 1..3){
            // For example, 2 items give a 2-column grid; with 0 items or 4 and more, the current
            // manager is kept.
            layoutManager = GridLayoutManager(context, iterateOverItems.size)
        }
        adapter.insertItems(0, iterateOverItems)
        // Spacing uses the live span count, so it matches a reduced column count; 4 is used only
        // when the manager is not a GridLayoutManager.
        val spanCount = (layoutManager as? GridLayoutManager)?.spanCount ?: 4
        // The 15 dp spacing is converted to pixels using this view's context.
        val spacing = DisplayUtils.dpToPxWithContext(15, context)
        val includeEdge = false
        val gridSpacingItemDecoration = GridSpacingItemDecoration(spanCount, spacing, includeEdge)
        gridSpacingItemDecoration.setIncludeBottomMargin(true)
        addItemDecoration(gridSpacingItemDecoration)
    }
}
