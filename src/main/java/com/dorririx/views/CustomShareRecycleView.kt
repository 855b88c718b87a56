/*
 * Shows share targets as a four-column grid. XML attributes override the styling fields when the
 * view is built, and populateShareOptions filters the platforms, wraps each remaining option with
 * those styling values and the shared content, adds the items to the adapter and attaches spacing.
 * share calls populateShareOptions with the default launch time.
 */
package com.dorririx.views

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorririx.ads.R
import com.dorririx.core.adapter.LocalRecyclerViewAdapter
import com.dorririx.core.ui.GridSpacingDecoration
import com.dorririx.core.util.ActionSource
import com.dorririx.core.util.DimenUtils
import com.dorririx.model.ContentEntity
import com.dorririx.model.SharableEntity
import com.dorririx.model.ShareEntity
import com.dorririx.model.ShareItem
import com.dorririx.util.ShareUtil

class CustomShareRecycleView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    /**
     * Declared above init, so it already exists when init hands it to RecyclerView.
     */
    var adapter: LocalRecyclerViewAdapter<ShareItem> = LocalRecyclerViewAdapter()

    /**
     * Sizes, colours and flags are copied into each ShareItem when the items are built. Changing
     * them after populateShareOptions therefore leaves the existing items unchanged.
     */
    var iconSize = 35F
    var textSize = 10F
    var viewSize = 64
    var enableBackground = true
    var showText = false

    @ColorInt
    var iconColor = DimenUtils.getColor(R.color.white)

    @ColorInt
    var textColor = DimenUtils.getColor(R.color.white)

    init {
        // Without attrs, as in code-created views, the property defaults stay. With attrs, any
        // attribute left out of the XML falls back to the current field value.
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(it, com.dorririx.android.R.styleable.CustomShareRecycleView, defStyleAttr, 0).apply {
                this.let {
                    iconSize = getFloat(com.dorririx.android.R.styleable.CustomShareRecycleView_iconSize, iconSize)
                    textSize = getFloat(com.dorririx.android.R.styleable.CustomShareRecycleView_textSize, textSize)
                    viewSize = getInt(com.dorririx.android.R.styleable.CustomShareRecycleView_viewSize, viewSize)
                    enableBackground = getBoolean(com.dorririx.android.R.styleable.CustomShareRecycleView_enableBackground, enableBackground)
                    iconColor = getColor(com.dorririx.android.R.styleable.CustomShareRecycleView_iconColor, iconColor)
                    showText = getBoolean(com.dorririx.android.R.styleable.CustomShareRecycleView_showText, showText)
                    textColor = getColor(com.dorririx.android.R.styleable.CustomShareRecycleView_textColor, textColor)
                    // The TypedArray is recycled after the last read, because it must not be used
                    // after recycle().
                    recycle()
                }
            }
        }
        // Four columns, matching the spanCount that the spacing decoration uses in
        // populateShareOptions.
        layoutManager = GridLayoutManager(context, 4)
        // Hands the share adapter to RecyclerView itself
        setAdapter(adapter)
    }

    fun populateShareOptions(
            excludedPlatforms: Array<ShareUtil.ShareOptions>,
            sharableEntity: SharableEntity,
            sharedFrom: String?,
            actionSource: ActionSource?,
            srcCard: String,
            contentLaunchTimeMillis: Long = ShareEntity.defaultLaunchTime()
    ) {
        val shareItems = ArrayList<ShareItem>().apply {
            // False when the content is not a ContentEntity, or when it is null. The flag is
            // passed to the filter together with the excluded platforms.
            val isPublicProfile: Boolean =
                    (sharableEntity.getContent() as? ContentEntity)?.isPublicProfile()
                            ?: false
            val finalList = ShareUtil.filterShareOptions(excludedPlatforms, isPublicProfile)
            // A null result from the filter adds no items, and the adapter then receives an empty
            // list.
            finalList?.forEach {
                add(ShareItem(iconSize, textSize, viewSize, showText, enableBackground, iconColor, textColor,
                        ShareEntity(sharableEntity, sharedFrom, srcCard, actionSource, it,
                                sharableEntity.sharedEntity, contentLaunchTimeMillis))
                )
            }
        }
        adapter.addItems(viewType = 0, itemList = shareItems)
        val spanCount = 4
        // The 15 is in dp and is converted to pixels for this screen's density.
        val spacing = DimenUtils.dpToPx(15, context)
        val universalDividerItemDecoration = GridSpacingDecoration(spanCount, spacing, false)
        universalDividerItemDecoration.setEnabled(true)
        addItemDecoration(universalDividerItemDecoration)
    }

    fun share(excludedPlatforms: Array<ShareUtil.ShareOptions>, sharableEntity: SharableEntity, sharedFrom: String?, actionSource: ActionSource?, srcCard: String) {
        populateShareOptions(excludedPlatforms, sharableEntity, sharedFrom, actionSource, srcCard)
    }
}
