/*
 * Renders one host tile in the live grid. It places the title, three-dots button and mute icon
 * above or below the video container according to the tile's position and the host count, and
 * updates the title and mute icon from multicast messages for its own host. onViewsBinded stores
 * the item and mode, then bindItem sets visibility, layout and click handling in that order. The
 * mode field and hasMultipleItems, both set while binding, later decide which mute icon is used
 * and whether it shows at all. RTM observation starts in coroutineScope from resumeSurface, and
 * cleanup is launched in the same scope.
 */
package com.dorririx.creation.features.liveStream.liveui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorririx.common.extentions.gone
import com.dorririx.common.extentions.visible
import com.dorririx.common.gson.GsonParser
import com.dorririx.core.rtmmodel.MulticastHostData
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.creation.R
import com.dorririx.dorririx_live_ui.presentation.abstraction.LiveGrid
import com.dorririx.dorririx_live_ui.presentation.abstraction.LiveGridItemHost
import com.dorririx.dorririx_live_ui.presentation.liveviews.LiveGridItemBaseView
import com.dorririx.dorririx_live_ui.presentation.liveviews.LiveGridItemContentViewDataBinding
import com.dorririx.platform.di.PlatformComponentHolder
import config.LiveRevampConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kq.HostItem
import livegridbinding.LiveGridItemBinding

class LiveGridItemContentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1
) : LiveGridItemBaseView(context, attrs, defStyleAttr), LiveGridItemHost {

    /**
     * Supplied from outside; while it is null, neither RTM observation nor data-binding cleanup is
     * started.
     */
    override var coroutineScope: CoroutineScope? = null

    /**
     * Resolved on first use, so the platform component is read only when a revamp check actually
     * happens.
     */
    private val liveRevampConfig: LiveRevampConfig by lazy {
        PlatformComponentHolder.getPlatform().liveRevampConfig()
    }

    private val dataBinding: LiveGridItemContentViewDataBinding by lazy {
        LiveGridItemContentViewDataBinding(this, this)
    }

    /**
     * Runs before viewBinding below is created, since property initializers and init blocks run in
     * declaration order.
     */
    init {
        layoutParams = ConstraintLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    private val viewBinding = LiveGridItemBinding.inflate(LayoutInflater.from(context), this, true)

    private var currentItem: HostItem? = null
    var onThreeDotsClick: ((HostItem) -> Unit)? = null
    /**
     * Reset on each bind. Mode 0 is the only mode where the revamp flag changes the title and the
     * mute icon.
     */
    private var mode = 0
    /**
     * Cleared only by a single-host bind in a non-zero mode or with the revamp on. updateMuteState
     * shows the mute icon only while this is true.
     */
    private var hasMultipleItems = true

    override fun onViewsBinded(
        item: HostItem,
        renderMode: Int,
        position: Int,
        totalItems: Int,
        liveGrid: LiveGrid?,
        mode: Int
    ) {
        super.onViewsBinded(item, renderMode, position, totalItems, liveGrid, mode)
        onThreeDotsClick = onThreeDotsClick
        currentItem = item
        this.mode = mode
        bindItem(item, position, totalItems, mode)
    }


    private fun bindItem(item: HostItem, position: Int, totalItems: Int, mode: Int) {
        updateTitleAndDots(item, mode, totalItems)
        applyLayoutForCount(position, totalItems)
        setClickListeners(item)
    }


    /**
     * The three dots show only when mode is not 0, the mode is 1 or the tile is the local user's
     * own rtc id, and there is more than one item. Every other case hides them.
     */
    private fun updateTitleAndDots(item: HostItem, mode: Int, totalItems: Int) {
        if (mode == 0) {
            viewBinding.threeDots.visibility = View.GONE
        } else if (mode == 1 || getSelfRtcID() == item.uid)
            if (totalItems > 1) {
                viewBinding.threeDots.visibility = View.VISIBLE
            } else {
                viewBinding.threeDots.visibility = View.GONE
            }
        else {
            viewBinding.threeDots.visibility = View.GONE
        }

        // With several hosts the title shows, except in mode 0 with the revamp on; a single host
        // always hides it.
        if (totalItems > 1) {
            viewBinding.title.visible()
            if (mode == 0) {
                if (liveRevampConfig.isRevampEnabled()) {
                    viewBinding.title.gone()
                }
            }
            hasMultipleItems = true
        } else {
            viewBinding.title.gone()
            if (mode != 0 || liveRevampConfig.isRevampEnabled()) {
                hasMultipleItems = false
            }
        }
    }


    /**
     * One host puts the labels below the container. With 2 or 3 hosts only position 0 goes above,
     * and with 4 or more, positions 0 and 1 go above. For example, with 4 tiles, 0 and 1 are above
     * while 2 and 3 are below.
     */
    private fun applyLayoutForCount(position: Int, totalItems: Int) {
        when (totalItems) {
            1 -> alignBelowContainer()
            2, 3 -> if (position == 0) alignAboveContainer() else alignBelowContainer()
            else -> if (position <= 1) alignAboveContainer() else alignBelowContainer()
        }
    }

    private fun setClickListeners(item: HostItem) {
        viewBinding.threeDots.setOnClickListener { onThreeDotsClicked(item) }
    }

    private fun onThreeDotsClicked(item: HostItem) {
        onThreeDotsClick?.invoke(item)
    }

    /**
     * Ignores messages for other hosts by comparing rtcId with the bound item's uid. A missing
     * name clears the title, and a null muteStatus counts as unmuted.
     */
    override fun onLiveMulticastReceived(data: String?) {
        val multicastData = GsonParser.fromJson(data, MulticastHostData::class.java)
        multicastData?.apply {
            val sRtcId = rtcId
            if (sRtcId != currentItem?.uid) return
            val title = userMeta?.name ?: ""
            viewBinding.title.text = title
            updateMuteState(muteStatus == true)
        }
    }

    /**
     * The icon shows only when muted and hasMultipleItems holds. Otherwise it is hidden and reset
     * to the default core mute icon.
     */
    private fun updateMuteState(isMuted: Boolean) {
        if (isMuted && hasMultipleItems) {
            viewBinding.muteButton.setImageDrawable(getIconDrawable(context, getMuteImageDrawable()))
            viewBinding.muteButton.visible()
        } else {
            viewBinding.muteButton.gone()
            viewBinding.muteButton.setImageDrawable(
                getIconDrawable(
                    context, com.dorririx.core.R.drawable.ic_icon_mute))
        }
    }

    /**
     * Only mode 0 with the revamp enabled uses the new muted icon; every other case uses the black
     * one.
     */
    private fun getMuteImageDrawable(): Int {
        return  if (mode == 0) {
            if (liveRevampConfig.isRevampEnabled()) {
                com.dorririx.common.R.drawable.ic_muted_new
            } else {
                R.drawable.ic_mute_icon_black
            }
        } else {
                R.drawable.ic_mute_icon_black
        }
    }

    override fun resumeSurface() {
        super.resumeSurface()
        // The tile follows the channel (joins, host infos) while it shows; nothing is launched
        // while coroutineScope is null.
        coroutineScope?.launch {
            dataBinding.observeRtm()
        }
    }

    override fun onCleanup() {
        // Both supertypes provide onCleanup, so the interface's version is picked explicitly.
        super<LiveGridItemHost>.onCleanup()
        coroutineScope?.launch {
            dataBinding.onCleanup()
        }
    }



    /**
     * Anchors the title and the dots above the container by their bottom edges, and the mute icon
     * to the bottom of three_dots. -1 is ConstraintLayout's unset value, so it clears the opposite
     * constraint left by alignBelowContainer.
     */
    private fun alignAboveContainer() {
        val titleParams = viewBinding.title.layoutParams as ConstraintLayout.LayoutParams
        titleParams.bottomToTop = R.id.container
        titleParams.topToBottom = -1
        titleParams.bottomMargin = DimensionUtils.dpToPx(12f)
        titleParams.topMargin = 0

        val dotsParams = viewBinding.threeDots.layoutParams as ConstraintLayout.LayoutParams
        dotsParams.bottomToTop = R.id.container
        dotsParams.topToBottom = -1
        dotsParams.bottomMargin = DimensionUtils.dpToPx(12f)
        dotsParams.topMargin = 0

        val muteParams = viewBinding.muteButton.layoutParams as ConstraintLayout.LayoutParams
        muteParams.topToTop = -1
        muteParams.bottomToBottom = com.dorririx.core.R.id.three_dots
        muteParams.bottomMargin = DimensionUtils.dpToPx(12f)
        muteParams.topMargin = 0
    }

    /**
     * Mirror of alignAboveContainer: each constraint set there is cleared here and the opposite
     * one is set, with the 12dp margin moving from bottom to top.
     */
    private fun alignBelowContainer() {
        val titleParams = viewBinding.title.layoutParams as ConstraintLayout.LayoutParams
        titleParams.bottomToTop = -1
        titleParams.topToBottom = R.id.container
        titleParams.topMargin = DimensionUtils.dpToPx(12f)
        titleParams.bottomMargin = 0

        val dotsParams = viewBinding.threeDots.layoutParams as ConstraintLayout.LayoutParams
        dotsParams.bottomToTop = -1
        dotsParams.topToBottom = R.id.container
        dotsParams.topMargin = DimensionUtils.dpToPx(12f)
        dotsParams.bottomMargin = 0

        val muteParams = viewBinding.muteButton.layoutParams as ConstraintLayout.LayoutParams
        muteParams.bottomToBottom = -1
        muteParams.topToTop = com.dorririx.core.R.id.three_dots
        muteParams.topMargin = DimensionUtils.dpToPx(12f)
        muteParams.bottomMargin = 0
    }
}
