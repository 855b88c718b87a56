/*
 * Shows share targets as a grid. The constructor reads optional XML attributes into styling
 * fields. populateShareItems then turns the options from ShareHelper2 into ShareItem rows, each
 * holding the current styling values and a ShareEntity. shareEntity only forwards to it with the
 * default price. The grid starts with four columns and narrows to the item count when there are
 * fewer than four options, then gets a spacing decoration sized to its column count. Set the
 * styling fields before populating, because each ShareItem receives their values when it is
 * created.
 */
package com.dorririx.appComponent.views

import adapters.FilterAdapter
import android.content.Context
import android.util.AttributeSet
import androidx.core.content.res.getColorOrThrow
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorririx.appComponent.model.ShareEntity
import com.dorririx.appComponent.model.ShareItem
import com.dorririx.appComponent.model.SharableEntity
import com.dorririx.appComponent.model.StoryItem
import com.dorririx.appComponent.util.ShareHelper2
import com.dorririx.common.R
import com.dorririx.common.constants.ShareOptions
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.core.util.DataTracker
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import resource.ResourceProvider

class CustomShareRecycleView @JvmOverloads constructor(context: Context,
                                                       attrs: AttributeSet? = null,
                                                       defStyleAttr: Int = 0)
    : RecyclerView(context, attrs, defStyleAttr) {
    /**
     * populateShareItems adds to whatever this field holds, while init attaches the instance
     * present at construction as the view's adapter.
     */
    var itemAdapter: FilterAdapter<ShareItem> = FilterAdapter()
    /**
     * Because iconColor and textColor use it in their initializers, this lazy value is resolved
     * during construction anyway.
     */
    private val resourceProvider: ResourceProvider by lazy {
        ResourceProviderComponentHolder.get().resourceProvider()
    }
    var iconSize = 35F
    var textSize: Float = 10f
    var viewSize: Int = 64
    var enableBackground: Boolean = true
    /**
     * Both color defaults come from the provider first, and XML attributes may override them in
     * init.
     */
    var iconColor: Int = resourceProvider.getColor(R.color.white)
    var textColor: Int = resourceProvider.getColor(R.color.white)
    var showText: Boolean = false
    /**
     * Stays null unless the XML attribute or code supplies a color.
     */
    var progressBarColor: Int? = null

    init {
        if (null != attrs) {
            // Attributes are read only when the view is inflated with an attribute set; otherwise
            // the field defaults stay.
            val a = context.obtainStyledAttributes(attrs, com.dorririx.appComponent.R.styleable.CustomShareRecycleView, defStyleAttr, 0)
            iconSize = a.getFloat(com.dorririx.appComponent.R.styleable.CustomShareRecycleView_csrv_icon_size, iconSize)
            textSize = a.getFloat(com.dorririx.appComponent.R.styleable.CustomShareRecycleView_csrv_text_size, textSize)
            viewSize = a.getInt(com.dorririx.appComponent.R.styleable.CustomShareRecycleView_csrv_view_size, viewSize)
            enableBackground = a.getBoolean(com.dorririx.appComponent.R.styleable.CustomShareRecycleView_csrv_enable_background, enableBackground)
            showText = a.getBoolean(com.dorririx.appComponent.R.styleable.CustomShareRecycleView_csrv_show_text, showText)
            // The progress bar color is optional; keep the current value when it is not set
            progressBarColor = try {
                a.getColorOrThrow(com.dorririx.appComponent.R.styleable.CustomShareRecycleView_csrv_progress_bar_color)
            } catch (ex:IllegalArgumentException) {
                progressBarColor
            }
            iconColor =  a.getColor(com.dorririx.appComponent.R.styleable.CustomShareRecycleView_csrv_icon_color, iconColor)
            textColor =  a.getColor(com.dorririx.appComponent.R.styleable.CustomShareRecycleView_csrv_text_color, textColor)

            // Recycled after the last read; the TypedArray must not be touched after this.
            a.recycle()
        }

        // Default of four columns, which populateShareItems may replace with a narrower grid.
        layoutManager = GridLayoutManager(context, 4)
        adapter = itemAdapter
    }

    fun shareEntity(excludedPlatforms: Array<ShareOptions>, sharableEntity: SharableEntity, currentChannel: String?, tracking: DataTracker?, srcCard: String) {
        populateShareItems(excludedPlatforms, sharableEntity, currentChannel, tracking, srcCard)
    }

    fun populateShareItems(excludedPlatforms: Array<ShareOptions>, sharableEntity: SharableEntity,
                                   currentChannel: String?, tracking: DataTracker?, srcCard: String,price:Long=ShareEntity.defaultPrice()) {
        val shareList = arrayListOf<ShareItem>()
        // Only StoryItem content can count as video; any other content type, or null, gives false.
        val isVideoContent = (sharableEntity.getContent() as? StoryItem)?.isVideo() ?: false
        val shareOpt = ShareHelper2.getShareOptions(excludedPlatforms, isVideoContent)
        // A null option list leaves shareList empty, so the layout is kept and nothing is added.
        if (shareOpt != null) {
            for (share in shareOpt) {
                val shareEntity = ShareEntity(sharableEntity, currentChannel, srcCard, tracking = tracking, price = price, shareOption = share, sharableObject = sharableEntity.sharedEntity)
                shareList.add(ShareItem(this.iconSize, this.textSize, this.viewSize, this.showText, this.enableBackground, this.iconColor,this.textColor,this.progressBarColor ,shareEntity))
            }
        }
        // With three options the grid becomes three columns. With zero, or four or more, the
        // current layout manager stays as it is.
        if (shareList.isNotEmpty() && shareList.size < 4) {
            layoutManager = GridLayoutManager(context, shareList.size)
        }
        // Items go in at position 0, so a later call puts its items before those already present.
        itemAdapter.addItems(0, shareList)
        // 15dp spacing converted to pixels, with the decoration set up for the grid's columns.
        val strategy = DimensionUtils.dpToPx(15, context)
        // Uses the span count of whichever grid is active now, and falls back to 4 if the layout
        // manager is not a GridLayoutManager.
        val itemDecoration = GridSpacingItemDecoration((layoutManager as? GridLayoutManager)?.spanCount ?: 4, strategy, false)
        itemDecoration.setEqualSpacing(true)
        addItemDecoration(itemDecoration)
    }
}
