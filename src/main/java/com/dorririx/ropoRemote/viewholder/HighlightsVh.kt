/*
 * Renders one highlight card as three nested lists: a stacked list of unseen entries that can be
 * swiped away, a horizontal list of today's entries, and a vertical list of seen entries cut short
 * behind a "see more" link. Binding sorts the card's entries into the three lists by substring
 * tests on their type. Each list goes through bindList, bindTopItems or bindAll, which reorder or
 * trim it before updateAdapter diffs it into that list's LocalRecyclerViewAdapter. Clicks, swipes
 * and menu picks in the nested lists are passed up to callbacks taken from the outer adapter. The
 * outer adapter also supplies, at this holder's adapterPosition, the card id and title that go
 * with each click.
 */
package com.dorririx.ropoRemote.viewholder

import android.annotation.SuppressLint
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView

import com.dorririx.android.R
import com.dorririx.core.activities.BaseActivity
import com.dorririx.core.adapters.BaseRecyclerViewAdapter
import com.dorririx.core.adapters.LocalRecyclerViewAdapter
import com.dorririx.core.dialogs.AlertDialogs
import com.dorririx.core.kotlinExtensions.hide
import com.dorririx.core.kotlinExtensions.isNullOrEmpty
import com.dorririx.core.kotlinExtensions.show
import com.dorririx.core.models.TypedObject
import com.dorririx.core.util.ActionCallback
import com.dorririx.core.util.AndroidUtilities
import com.dorririx.core.util.AppContext
import com.dorririx.core.util.Callback
import com.dorririx.core.util.TextUtils2
import com.dorririx.core.views.IconUnitView
import com.dorririx.core.ui.BaseViewHolder
import com.dorririx.creation.fx.ListDiffCallback
import com.dorririx.dialogs.ShareDialog
import com.dorririx.model.SharableEntity
import com.dorririx.ropoRemote.data.models.HighlightCardModel
import com.dorririx.ropoRemote.data.models.HighlightEntry
import com.dorririx.ropoRemote.fragment.HighlightsFragment
import com.dorririx.util.ShareUtil
import features.common.navigation.ActivityNavigator
import features.common.remote.ItemSwipeCallback
import features.common.remote.SwipeCallbacks
import features.common.remote.analytics.events.Analytics

/**
 * The outer adapter supplies the event callbacks and, at this holder's adapterPosition, the
 * TypedObject whose data is this card's HighlightCardModel.
 */
class HighlightsVh(view: View, val adapter: BaseRecyclerViewAdapter<*>) : BaseViewHolder<HighlightCardModel>(view) {

    /**
     * The stacked unseen list: it is the only list with swipe-to-dismiss and the only one with a
     * fixed height.
     */
    private val unseenHighlightRcv: RecyclerView = view.findViewById(R.id.unseen_highlight_rcv)
    private val unseenImgHighlightRecycler: RecyclerView = view.findViewById(R.id.unseen_img_highlight_rcv)
    private val seenHighlightRecycler: RecyclerView = view.findViewById(R.id.seen_highlight_rcv)
    private val viewChannelClick = view.findViewById<View>(R.id.viewChannelClick)
    private val headingTextView: TextView = view.findViewById(R.id.heading_tv)
    private val unseenHighlightsCount: IconUnitView = view.findViewById(R.id.unseenHighlightsCount)
    private val seeMoreTextView: TextView = view.findViewById(R.id.text_seemore)
    private val fireIconTextView: TextView = view.findViewById(R.id.fire_icon)
    private val threeDotsIcon: IconUnitView = view.findViewById(R.id.three_dots)
    private val channelHeader: ConstraintLayout = view.findViewById(R.id.channel_header)
    /**
     * Compared with each menu option's action string when an option is tapped; any other action
     * does nothing.
     */
    private val createTag = "create"
    private val shareTag = "share"
    private val muteTag = "mute"
    /**
     * Once true, bindList stops trimming the seen list. It is set by the "see more" click and
     * cleared only in init and fill.
     */
    var seeMoreClicked = false
    /**
     * One instance serves all three nested adapters, so every click in them goes through
     * dispatchAction.
     */
    lateinit var highlightClickAction: Callback
    lateinit var actionListener: ActionCallback
    lateinit var onHighlightMuteActionListener: ActionCallback

    init {
        val params = unseenHighlightRcv.layoutParams
        // The height grows by tinySpacing for each row, e.g. baseHeight 200, tinySpacing 8 and
        // rowCount 3 give 200 + 8*3 = 224.
        params.height = (HighlightsFragment.staticAccessor.baseHeight() + HighlightsFragment.staticAccessor.tinySpacing()*HighlightsFragment.staticAccessor.rowCount())
        unseenHighlightRcv.layoutParams = params
        seeMoreClicked = false
        val highlightHbAdapter = LocalRecyclerViewAdapter<Any>()
        val seenHighlightAdapter = LocalRecyclerViewAdapter<Any>()
        val unseenImageHighlightAdapter = LocalRecyclerViewAdapter<Any>()
        unseenHighlightRcv.adapter = highlightHbAdapter
        seenHighlightRecycler.adapter = seenHighlightAdapter
        unseenImgHighlightRecycler.adapter = unseenImageHighlightAdapter
        unseenHighlightRcv.layoutManager = HighlightsFragment.PreCachingLayoutManager(itemView.context, 4, true)
        seenHighlightRecycler.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.VERTICAL, false)
        unseenImgHighlightRecycler.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
        val dividerDrawable = GradientDrawable()
        dividerDrawable.setSize(AndroidUtilities.dp(5.0f), unseenHighlightRcv.height)
        val itemDecorationHorizontal = DividerItemDecoration(itemView.context, LinearLayout.HORIZONTAL)
        itemDecorationHorizontal.setDrawable(dividerDrawable)
        unseenImgHighlightRecycler.addItemDecoration(itemDecorationHorizontal)

        // The seen list gets a 1 px full-width grey line between rows and a grey outline as its
        // background.
        val verticalDivider = AndroidUtilities.getGradientDrawable(AndroidUtilities.color(com.dorririx.ads.R.color.grey_seenitems), 0, 0, 0)
        verticalDivider.setSize(AndroidUtilities.screenWidth(), 1)
        val itemDecorationVertical = DividerItemDecoration(itemView.context, LinearLayout.VERTICAL)
        itemDecorationVertical.setDrawable(verticalDivider)
        val backgroundView = AndroidUtilities.getGradientDrawable(0, AndroidUtilities.dp(2.0f), 1, AndroidUtilities.color(com.dorririx.ads.R.color.grey_seenitems))
        seenHighlightRecycler.addItemDecoration(itemDecorationVertical)
        seenHighlightRecycler.background = backgroundView

        highlightClickAction = object : Callback {
            override fun call(vararg o: Any) {
                // Nested adapters must pass the action String first and the adjacency String
                // second; anything else fails the cast and throws.
                dispatchAction(o[0] as String, o[1] as String)
            }
        }

        // dispatchAction forwards every nested click to this outer callback, adding the card's id
        // and title.
        actionListener = adapter.getCallbackForEvent("on_highlight_click")

        val addItem = (unseenHighlightRcv.adapter as LocalRecyclerViewAdapter<*>)
        addItem.addCallback("on_highlight_click", highlightClickAction)

        val sitem = (seenHighlightRecycler.adapter as LocalRecyclerViewAdapter<*>)
        sitem.addCallback("on_highlight_click", highlightClickAction)

        val uitem = (unseenImgHighlightRecycler.adapter as LocalRecyclerViewAdapter<*>)
        uitem.addCallback("on_highlight_click", highlightClickAction)

        // Used both for taps and for swipes on unseen entries. It is called with the entry, the
        // card's position in the outer adapter, and false.
        val unseenDismissAction = adapter.getCallbackForEvent("on_unseenhighlight_dismiss")
        highlightHbAdapter.addCallback("on_unseenhighlight_click", object : ActionCallback {
            override fun call(vararg o: Any) {
                val item = o[0] as TypedObject
                unseenDismissAction.call(item,adapterPosition,false)
            }

            override fun cancel(vararg o: Any) {}
        })
        onHighlightMuteActionListener = adapter.getCallbackForEvent("on_highlight_mute")

        // Swiping an unseen highlight dismisses it and reports the dismissal
        val swipeCallbacks =  object : SwipeCallbacks {

            override fun onSwiped(adapterPosition: Int) {
                val item = (unseenHighlightRcv.adapter as LocalRecyclerViewAdapter<*>).getItemAt(adapterPosition)
                unseenDismissAction.call(item, this@HighlightsVh.adapterPosition,false)
                val entity = adapter.items?.get(this@HighlightsVh.adapterPosition) as? TypedObject
                // If the outer item is not a TypedObject holding a HighlightCardModel, the id and
                // title are sent to analytics as null.
                Analytics.trackWithData((entity?.data as? HighlightCardModel)?.cardId,(entity?.data as? HighlightCardModel)?.title,"unseen_dismiss")
            }

            override fun onMoved(fromPosition: Int, toPosition: Int) {}
        }
        val swipeCallback = ItemSwipeCallback(swipeCallbacks)
        val swipeHelper = ItemTouchHelper(swipeCallback)
        // Only the unseen list gets swipe handling; the seen and today lists ignore swipes.
        swipeHelper.attachToRecyclerView(unseenHighlightRcv)

        val gradientColor = AndroidUtilities.color(com.dorririx.ads.R.color.remote_channel_container_color)
        val strokeColor = AndroidUtilities.color(com.dorririx.ads.R.color.channel_unselected_bg_color)
        val gradientDrawable = AndroidUtilities.getGradientDrawable(gradientColor, AndroidUtilities.dp(20f), AndroidUtilities.dp(0.6f), strokeColor)
        channelHeader.background = gradientDrawable
        itemView.tag = HighlightsFragment.staticAccessor.viewTag()
    }

    /**
     * submitList is called first, and the adapter is then notified only of the ranges that
     * DiffUtil finds between the list read before the submit and the new list.
     */
    @Suppress("UNCHECKED_CAST")
    private fun updateAdapter(view: RecyclerView, entries: ArrayList<*>) {
        val currentAdapter = view.adapter as LocalRecyclerViewAdapter<*>
        val newList = toFeedItems(entries as List<HighlightEntry>)
        // currentList is read here, before submitList replaces it, so the diff has the old
        // contents on one side.
        val diffCallback = ListDiffCallback<Any>((view.adapter as LocalRecyclerViewAdapter<*>).currentList, newList)
        currentAdapter.submitList(newList)
        val adapterCallback: ListUpdateCallback = object : ListUpdateCallback {
            override fun onInserted(position: Int, count: Int) {
                // RecyclerView throws IllegalStateException when it is notified during layout.
                // While it is laying out or animating, inserts and removes are posted to run
                // afterwards.
                if (!view.isComputingLayout && !view.isAnimating ) {
                    currentAdapter.notifyItemRangeInserted(position,count)
                } else {
                    view.post {
                        currentAdapter.notifyItemRangeInserted(position,count)
                    }
                }
            }

            override fun onRemoved(position: Int, count: Int) {
                if (!view.isComputingLayout && !view.isAnimating) {
                    currentAdapter.notifyItemRangeRemoved(position,count)
                } else {
                    view.post {
                        currentAdapter.notifyItemRangeRemoved(position,count)
                    }
                }
            }

            override fun onMoved(fromPosition: Int, toPosition: Int) {
                // Moves are notified at once, even during layout.
                currentAdapter.notifyItemMoved(fromPosition,toPosition)
            }

            override fun onChanged(position: Int, count: Int, payload: Any?) {
                // Changes are always posted, whatever the RecyclerView's state.
                view.post {
                    currentAdapter.notifyItemRangeChanged(position,count,payload)
                }
            }
        }
        val result = DiffUtil.calculateDiff(diffCallback)
        result.dispatchUpdatesTo(adapterCallback)
    }

    /**
     * Copies and reverses the entries, then keeps only the first maxVisibleCount of them unless
     * allEntries or seeMoreClicked is set. For example, with 7 entries and a maximum of 3, the
     * last three entries show in reverse order and "see more" appears.
     */
    private fun bindList(view: RecyclerView,entries: List<HighlightEntry>?, allEntries: Boolean) {
        var items: ArrayList<HighlightEntry>? = null
        if (!entries.isNullOrEmpty()){
            items = ArrayList(entries!!)
            items.reverse()

            // The "see more" visibility changes only on this branch. Empty input and full binds
            // leave it as it was.
            if (!allEntries && !seeMoreClicked){
                if (items.size > HighlightsFragment.staticAccessor.maxVisibleCount()) {
                    seeMoreTextView.show()
                    items = ArrayList(items.subList(0, HighlightsFragment.staticAccessor.maxVisibleCount()))
                }  else {
                    seeMoreTextView.hide()
                }
            }
        }
        // A null or empty input still goes through the diff, which clears the list.
        updateAdapter(view,items ?: ArrayList<HighlightEntry>())
    }

    /**
     * Takes the first rowCount entries and then reverses them, unlike bindList, which reverses
     * before it trims. For example, 5 entries with rowCount 3 show entries 2, 1, 0.
     */
    private fun bindTopItems(view: RecyclerView, allEntries: List<HighlightEntry>?) {
        var list: ArrayList<HighlightEntry>? = null
        if (allEntries != null) {
            val topEntries = if (allEntries.size > HighlightsFragment.staticAccessor.rowCount()) allEntries.subList(0, HighlightsFragment.staticAccessor.rowCount())
            else allEntries.subList(0, allEntries.size)
            list = ArrayList(topEntries)
        }

        list = list ?: ArrayList<HighlightEntry>()

        list.reverse()
        updateAdapter(view,list)
    }

    /**
     * Binds every entry in its given order, with no reversal and no limit.
     */
    private fun bindAll(view: RecyclerView, allEntries: List<HighlightEntry>?) {
        var list: ArrayList<HighlightEntry>? = null
        if (allEntries != null) {
            list = ArrayList(allEntries)
        }
        updateAdapter(view,list ?: ArrayList<HighlightEntry>())
    }

    private fun toFeedItems(entries: List<HighlightEntry>): List<TypedObject> {
        val feedItems = ArrayList<TypedObject>(entries.size)
        for (entry in entries) {
            // The view type comes from the entry's normalized type string; the entry itself and
            // its extra become the item's data.
            feedItems.add(TypedObject(TextUtils2.normalizeId(entry.type), entry, entry.extra))
        }
        return feedItems
    }

    /**
     * Looks up this card in the outer adapter at the holder's current position and passes the
     * action, card id, card title and adjacency to actionListener.
     */
    private fun dispatchAction(action: String?,adjacency: String?) {
        val entity = adapter.items?.get(this@HighlightsVh.adapterPosition) as? TypedObject
        val td = entity?.data as? HighlightCardModel
        actionListener.call(action, td?.cardId,td?.title,adjacency)
    }


    fun bindCard(highlightCardModel: HighlightCardModel, adapter: BaseRecyclerViewAdapter<*>) {


        val allEntries = highlightCardModel.entries
        // These are substring tests. A type holding more than one key lands in more than one list,
        // and a type holding none is not shown at all.
        val unseenHbs: List<HighlightEntry>? = allEntries?.filter { it -> it.type.contains("uhb") || it.type.contains("hccp") }
        val todayHbs: List<HighlightEntry>? = allEntries?.filter { it -> it.type.contains("snhb") }
        val oldHbs: List<HighlightEntry>? = allEntries?.filter { it -> it.type.contains("shb") }
        headingTextView.text = highlightCardModel.title
        fireIconTextView.text = highlightCardModel.subtitle
        // A tap on the channel header sends the share link as the action and CHANNELVIEW as the
        // adjacency.
        viewChannelClick.setOnClickListener{ dispatchAction(highlightCardModel.shareLink, CHANNELVIEW ) }
        seeMoreTextView.setOnClickListener {
            // Rebinds the seen list with every "shb" entry untrimmed. Because the flag is then
            // set, later payload binds also stay untrimmed.
            bindList(seenHighlightRecycler,allEntries?.filter { it.type.contains("shb") },true)
            it.hide()
            seeMoreClicked = true
        }
        if (unseenHbs.isNullOrEmpty()) unseenHighlightRcv.hide() else unseenHighlightRcv.show()
        if (oldHbs.isNullOrEmpty()) seenHighlightRecycler.hide() else seenHighlightRecycler.show()
        if (todayHbs.isNullOrEmpty()) unseenImgHighlightRecycler.hide() else {
            // The right margin is set to zero only when there are more than four of today's
            // entries; it is not put back when there are fewer.
            if (todayHbs?.size!! > 4) {
                val params = unseenImgHighlightRecycler.layoutParams as ViewGroup.MarginLayoutParams
                params.rightMargin = AndroidUtilities.dp(0f)
                unseenImgHighlightRecycler.layoutParams = params
            }
            unseenImgHighlightRecycler.show()
        }
        bindList(seenHighlightRecycler,oldHbs,false)
        bindTopItems(unseenHighlightRcv,unseenHbs)
        bindAll(unseenImgHighlightRecycler,todayHbs)
        // This full refresh follows the diff-based updates made just above.
        unseenHighlightRcv.adapter?.notifyDataSetChanged()

        // The count badge is hidden when there are no unseen entries or when the only one is of
        // type "hccp". After fill, that second case cannot occur, because fill strips "hccp"
        // entries.
        if (unseenHbs.isNullOrEmpty() || (unseenHbs.size == 1 && unseenHbs[0].type == "hccp")) {
            unseenHighlightsCount.hide()
        } else {
            unseenHighlightsCount.text = unseenHbs?.size.toString()
            val gradientDrawable = AndroidUtilities.getGradientDrawable(AndroidUtilities.color(com.dorririx.ads.R.color.color_notification_count), 0, 0, 0)
            gradientDrawable.setShape(GradientDrawable.OVAL)
            unseenHighlightsCount.background = gradientDrawable
            val layoutParams = unseenHighlightsCount.layoutParams
            val marginLayoutParams = layoutParams as? ViewGroup.MarginLayoutParams
            // The badge's offsets grow with the number of items bound. For example, 3 items and
            // horizontalSpacing 12 give marginEnd 2*12 + 10 = 34.
            marginLayoutParams?.marginEnd = (unseenHighlightRcv.adapter!!.itemCount - 1) * HighlightsFragment.staticAccessor.horizontalSpacing() + 10
            marginLayoutParams?.bottomMargin = (unseenHighlightRcv.adapter!!.itemCount - 1) * HighlightsFragment.staticAccessor.tinySpacing() + 10
            unseenHighlightsCount.layoutParams = marginLayoutParams
        }
        // A fresh option layout and dialog are built on every tap, from the card's current menu
        // options.
        threeDotsIcon.setOnClickListener {
            val mainLayout = LinearLayout(itemView.context)
            mainLayout.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            mainLayout.orientation = LinearLayout.VERTICAL
            mainLayout.setBackgroundResource(com.dorririx.ads.R.color.white)
            mainLayout.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
            val dividerDrawable = AndroidUtilities.getGradientDrawable(AndroidUtilities.color(com.dorririx.ads.R.color.grey_seenitems), 0, 0, 0)
            dividerDrawable.setSize(AndroidUtilities.screenWidth(), 1)
            mainLayout.setBackgroundResource(com.dorririx.ads.R.drawable.white_bg_rounded_corner_3dp)
            mainLayout.dividerDrawable = dividerDrawable
            // The option click lambdas capture this variable, and it is assigned below before any
            // option can be tapped, so the dismiss calls reach the built dialog.
            var dialog: AlertDialogs? = null
            highlightCardModel.menu?.options?.forEach {
                val optionView: View = View.inflate(AppContext.getCurrentContext(), R.layout.layout_highlight_dialog, null)
                val titleIcon: TextView = optionView.findViewById<IconUnitView>(R.id.tv_icon)
                val title = optionView.findViewById<TextView>(R.id.txt_option)
                titleIcon.text = it.icon
                title.text = it.text
                val tag = it.action
                optionView.setOnClickListener {
                    when (tag) {
                        createTag -> {
                            Analytics.track("post")
                            ActivityNavigator.navigate(AppContext.getCurrentContext() as BaseActivity, null, highlightCardModel.deepLink)
                            dialog?.dismiss()
                        }
                        muteTag -> {
                            Analytics.track("mute")
                            // The mute callback gets the card's position in the outer adapter
                            // together with the whole model.
                            onHighlightMuteActionListener.call(adapterPosition,highlightCardModel)
                            dialog?.dismiss()
                        }
                        shareTag -> {
                            Analytics.track("share")
                            val shareDialog = ShareDialog(itemView.context)
                            // The share dialog offers three targets and wraps the card's share
                            // link as the entity to share.
                            shareDialog.share(arrayOf(ShareUtil.ShareOptions.DORRIRIX, ShareUtil.ShareOptions.INSTAGRAM, ShareUtil.ShareOptions.DOWNLOAD), SharableEntity(highlightCardModel.shareLink),"",null,"commentShare")
                            shareDialog.show()
                            dialog?.dismiss()
                        }
                    }
                }
                mainLayout.addView(optionView)
            }

            val builder = AlertDialogs.Builder()
            builder.setContext(itemView.context)
            builder.setView(mainLayout)
            builder.setGravity(Gravity.CENTER)
            builder.setPadding(0, 0, 0, 0)
            builder.setCancelable(true)
            dialog = builder.build()
            // An empty or null menu still shows the dialog, with no options in it.
            dialog!!.show()
        }
    }

    @SuppressLint("ResourceAsColor")
    override fun fill(highlightCardModel: HighlightCardModel, adapter: BaseRecyclerViewAdapter<*>) {


        // Clearing the flag makes a newly bound card start with its seen list trimmed.
        seeMoreClicked = false
        if (highlightCardModel.menu==null){
            // INVISIBLE keeps the icon's space in the header, so the layout does not shift between
            // cards with and without a menu.
            threeDotsIcon.visibility = View.INVISIBLE
        }else{
            threeDotsIcon.visibility = View.VISIBLE
        }

        // Removes "hccp" entries from the model's own list, so later binds of the same model also
        // lack them.
        highlightCardModel.entries?.removeAll { it.type =="hccp" }
        bindCard(highlightCardModel, adapter)
    }

    /**
     * Payloads are ignored and the card is fully rebound, but seeMoreClicked is kept, so an
     * expanded seen list stays expanded. A null model changes nothing.
     */
    override fun bindWithPayloads(b: HighlightCardModel?,adapter: BaseRecyclerViewAdapter<*>, payloads: MutableList<Any>) {
        b?.let { bindCard(it, adapter) }
    }

    companion object {
        /**
         * The adjacency value sent when the channel header is tapped.
         */
        private const val CHANNELVIEW = "channelview"
    }

}
