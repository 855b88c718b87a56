/*
 * Lays out channel chips in a FlexboxLayout from a channel list, taking titles in order until a
 * width estimate or a count limit says to stop, and then adds a single upfront chip built from the
 * list meta. The first chip is measured to get a per-character width, and each later title is
 * checked by length against the space left minus room reserved for the upfront chip. Placed items
 * are removed from the source list and recorded in displayedItems, which is reported to the
 * fragment. The fragment must implement IFlexLayoutListener, and clicks move the highlight held in
 * flexChildLayout.
 */
package com.dorririx.appComponent.feed.utility

import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import com.google.android.flexbox.FlexboxLayout
import com.dorririx.appComponent.R
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import com.dorririx.platform.channels.data.tables.ChannelListItem
import com.dorririx.platform.channels.data.tables.ChannelRootData
import com.dorririx.platform.channels.data.tables.Data
import resource.ResourceProvider

class FlexBoxUtility(
    private val fragment: Fragment,
    private val channelRootData: ChannelRootData,
    private val flexBoxLayout: FlexboxLayout
) {
    interface IFlexLayoutListener {
        fun onItemClicked(item : ChannelListItem)
        fun onItemsUpdated(items : ArrayList<ChannelListItem>)
    }

    private var clickEnabled: Boolean = true
    private val meta = channelRootData.channelResponse?.channel_list_data?.meta
    private val maxUpfrontCount = meta?.max_upfront_count?:0
    private val channelItems = channelRootData.channelResponse?.channel_list_data?.list
    private var totalTextWidth: Int = 0
    private var perCharWidth: Int = 0
    /**
     * Read once at construction; each chip's measured width is subtracted from it as chips are
     * added.
     */
    private var remainingWidth = flexBoxLayout.width
    private var upfrontTextWidth: Int = 0
    private lateinit var flexChildLayout: LinearLayout
    private val displayedItems = arrayListOf<ChannelListItem>()
    /**
     * The cast runs at construction, so a fragment that does not implement IFlexLayoutListener
     * throws ClassCastException here.
     */
    private var listener = fragment as IFlexLayoutListener
    private val logTag = FlexBoxUtility::class.java.simpleName

    private val resourceProvider: ResourceProvider by lazy { ResourceProviderComponentHolder.component().resourceProvider() }

    init {
        Log.d(logTag, "flexBoxLayout width = $remainingWidth")
    }



    /**
     * The loop stops at the first title that triggers the upfront chip. That title stays in
     * channelItems, while every chip placed before it has been removed.
     */
    fun addChannelViews() {
        var hitUpfront = false
        val channelItems = channelItems?:return
        var count = 0
        var channel : ChannelListItem ?= null
        val channelListIterator = channelItems.iterator()
        while (channelListIterator.hasNext() && !hitUpfront) {
            channel = channelListIterator.next()
            val view = LayoutInflater.from(fragment.requireContext()).inflate(R.layout.flexbox_item, flexBoxLayout, false)
            val flexChildView = view as LinearLayout
            val channelName = flexChildView.findViewById<AppCompatTextView>(R.id.channel_name)
            val channelNameString = channel.data?.title
            Log.d(logTag, "channelName= $channelNameString")
            // Items with an empty or null title are skipped: they are not counted, not shown and
            // not removed.
            if (!TextUtils.isEmpty(channelNameString)) {
                // The first titled item is always placed and selected, even when the limit is
                // small, and its measured width sets perCharWidth.
                if (count == 0) {
                    channelName.text = channelNameString
                    flexChildView.tag = channelNameString
                    flexChildLayout = flexChildView
                    highlightChild(flexChildLayout)
                    addTextWidth(channelName)
                    computeCharWidth(channelNameString!!)
                    displayedItems.add(channel)
                    flexChildView.setOnClickListener(ChannelClickListener(channel))
                } else {
                    val nextCalculatedSpace = perCharWidth * channelNameString!!.length
                    val remainingSpace = remainingWidth - upfrontTextWidth
                    Log.d(logTag, "nextCalculatedSpace= $nextCalculatedSpace")
                    Log.d(logTag, "remainingSpace= $remainingSpace")
                    // With maxUpfrontCount 5, titles at count 1 to 3 can fit and count 4 becomes
                    // the upfront chip, so at most five chips show. With no meta the limit is 0,
                    // so the second titled item always turns into the upfront chip.
                    if (nextCalculatedSpace > remainingSpace || count >= maxUpfrontCount-1) {
                        hitUpfront = true
                        if (meta != null) {
                            channelName.text = meta.upfront_item?.text
                            flexChildView.tag = meta.upfront_item?.text
                            addTextWidth(channelName)
                            // The upfront chip gets a synthetic item that carries the upfront text
                            // and url, so a click on it is reported like a channel.
                            val upfrontData = Data(true, "", meta.upfront_item?.text, meta.upfront_item?.url, null, null)
                            val upfrontListItem = ChannelListItem(null, null, upfrontData)
                            displayedItems.add(upfrontListItem)
                            flexChildView.setOnClickListener(ChannelClickListener(upfrontListItem))
                        }
                    } else {
                        channelName.text = channel.data!!.title
                        flexChildView.tag = channel.data!!.title
                        addTextWidth(channelName)
                        displayedItems.add(channel)
                        flexChildView.setOnClickListener(ChannelClickListener(channel))
                    }
                }
                val layoutParams : FlexboxLayout.LayoutParams = flexChildView.layoutParams as FlexboxLayout.LayoutParams
                flexChildView.layoutParams = layoutParams

                // Without meta the upfront view has no text and is dropped here.
                if (!hitUpfront || meta != null) {
                    flexBoxLayout.addView(flexChildView)
                }
                count++
                if (!hitUpfront) {
                    channelListIterator.remove()
                }
            }
        }
        // The listener is told only if at least one titled item was handled.
        if (count > 0) {
            listener.onItemsUpdated(displayedItems)
        }
    }

    private fun addTextWidth(channelName: AppCompatTextView) {
        // Measuring with 0 for both specs means unspecified, so the width is the text's natural
        // width plus 10dp of chip padding.
        channelName.measure(0, 0)
        val chipWidth = channelName.measuredWidth + DimensionUtils.convertDpToPixel(10, fragment.requireContext())
        totalTextWidth += chipWidth
        // remainingWidth drops by this chip alone. Chips of 100 and 80
        // px reduce it by 100, then by 80.
        remainingWidth -= chipWidth
        Log.d(logTag, "total text size = $totalTextWidth")
    }

    /**
     * Called only for the first chip, when totalTextWidth holds that chip alone. Example: a 100 px
     * chip for "News" gives 25 px per char. An upfront text of 4 chars then reserves 100 px plus
     * 15dp.
     */
    private fun computeCharWidth(channelNameString : String) {
        // Integer division drops the remainder.
        perCharWidth = totalTextWidth / channelNameString.length
        upfrontTextWidth = (meta?.upfront_item?.text?.length?:0) * perCharWidth
        // reserve extra space at the end for right padding
        upfrontTextWidth += DimensionUtils.convertDpToPixel(15, fragment.requireContext())
        Log.d(logTag, "per char text size = $perCharWidth")
    }


    /**
     * Removes the highlight from the current selection, selects the clicked chip, then reports its
     * item.
     */
    inner class ChannelClickListener(private val item: ChannelListItem) : View.OnClickListener {
        override fun onClick(view: View?) {
            if (clickEnabled) {
                unhighlightChild(flexChildLayout)
                flexChildLayout = view as LinearLayout
                highlightChild(flexChildLayout)
                listener.onItemClicked(item)
            }
        }
    }

    /**
     * Positions at or past the end give null.
     */
    fun getDisplayedItem(position: Int): ChannelListItem? {
        return if (position < displayedItems.size) displayedItems[position]
        else null
    }

    /**
     * Throws if no chip has been placed and setSelectedChild was never called.
     */
    fun getSelectedChild(): LinearLayout = flexChildLayout

    fun setSelectedChild(view: LinearLayout) {
        flexChildLayout = view
    }

    fun highlightChild(layout: LinearLayout?) {
        layout?.findViewById<AppCompatTextView>(R.id.channel_name)?.setTextColor(resourceProvider.getColor(com.dorririx.common.R.color.white))
        layout?.findViewById<View>(R.id.channel_highlighter_view)?.visibility = View.VISIBLE
    }

    /**
     * Unlike hiding, INVISIBLE keeps the highlighter's space, so the chip does not change size
     * between states.
     */
    fun unhighlightChild(layout: LinearLayout?) {
        layout?.findViewById<AppCompatTextView>(R.id.channel_name)?.setTextColor(resourceProvider.getColor(com.dorririx.common.R.color.white_80))
        layout?.findViewById<View>(R.id.channel_highlighter_view)?.visibility = View.INVISIBLE
    }

    fun isClickEnabled() = clickEnabled

}
