/*
 * Binds a highlights card into an outer RecyclerView row, splitting the model's highlight entries
 * by type substring into three nested lists: an unseen grid, a horizontal unseen image strip and a
 * vertical seen list. The constructor builds the nested adapters, decorations and swipe handling
 * once. It also rewires the nested adapters' click events to callbacks taken from the outer
 * adapter, so every nested highlight click leaves through dispatchChannelAction. fill and
 * fillWithPayload both go through bindHighlights, which copies and trims each list, pushes it with
 * submitDiff and lays out the unseen count badge. showAllSeen is state shared across binds: the
 * see-more tap sets it, and only the constructor and fill clear it.
 */
package com.dorririx.appComponent.ropoRemote.viewholder

import android.graphics.drawable.GradientDrawable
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
import com.dorririx.appComponent.R
import com.dorririx.appComponent.activities.di.AppComponentHolder
import com.dorririx.appComponent.dialogs.ShareDialog
import com.dorririx.appComponent.dialogs.setupShare
import com.dorririx.appComponent.model.SharableEntity
import com.dorririx.appComponent.ropoRemote.fragment.HighlightsFragment
import com.dorririx.common.baseui.DialogHelper
import com.dorririx.common.baseui.IconUnitView
import com.dorririx.common.baseui.LivePageNavigationView
import com.dorririx.common.constants.ShareOptions
import com.dorririx.common.extentions.CollectionUtils
import com.dorririx.common.extentions.hide
import com.dorririx.common.extentions.show
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.common.utils.ShapeUtils
import com.dorririx.core.activities.BaseActivity
import com.dorririx.core.ui.RecyclerVH
import com.dorririx.core.util.StringUtils
import gj.ActionCallback
import ik.TypedObject
import uh.FilterChipView
import uh.SwipeActionListener
import vh.HighlightCardModel
import vh.HighlightEntry
import vm.ActivityResolver
import wh.FollowListener
import wh.PagingStrategy
import wm.Callback
import xj.LocalRecyclerViewAdapter
import xj.RecyclerAdapter

/**
 * Expects the outer adapter to provide the on_highlight_click, on_unseenhighlight_dismiss and
 * on_highlight_mute callbacks; each is fetched once in init and kept for the life of the holder.
 */
class HighlightsVh(view: View, adapter: RecyclerAdapter<*>) : RecyclerVH<HighlightCardModel>(view) {

    /**
     * Outer list adapter; dispatchChannelAction and the swipe handler read this card's model from
     * its items at adapterPosition, so that position must index this card.
     */
    val cardAdapter: RecyclerAdapter<*>

    /**
     * Throws a NullPointerException at construction if AppComponentHolder.componentProvider is not
     * set; it is used only by the create option.
     */
    private val dialogHelper = AppComponentHolder.componentProvider!!.invoke().startCreationManager()
    private val unseenHighlightsRv: RecyclerView = itemView.findViewById(R.id.unseen_highlight_rcv)
    private val unseenImgHighlightsRv: RecyclerView = itemView.findViewById(R.id.unseen_img_highlight_rcv)
    private val seenHighlightsRv: RecyclerView = itemView.findViewById(R.id.seen_highlight_rcv)
    private val channelClickView = itemView.findViewById<View>(R.id.viewChannelClick)
    private val headingText: TextView = itemView.findViewById(R.id.heading_tv)
    private val unseenCountView: IconUnitView = itemView.findViewById(R.id.unseenHighlightsCount)
    private val seeMoreText: TextView = itemView.findViewById(R.id.text_seemore)
    private val fireIconText: TextView = itemView.findViewById(R.id.fire_icon)
    private val threeDotsView: IconUnitView = itemView.findViewById(R.id.three_dots)
    private val channelHeader: ConstraintLayout = itemView.findViewById(R.id.channel_header)
    lateinit var actionListener: Callback
    lateinit var highlightClickAction: ActionCallback
    /**
     * Matched against menu option actions in onOptionSelected; an action equal to none of these
     * three does nothing and leaves the dialog open.
     */
    private val createAction: String = "create"
    private val shareAction: String = "share"
    private val muteAction: String = "mute"
    /**
     * When true, rebinds keep the whole seen list instead of trimming it to minVisibleItemCount.
     */
    private var showAllSeen = false
    lateinit var onHighlightMuteActionListener: Callback

    init {
        cardAdapter = adapter

        //Set the height depending on the number of rows visible.
        val lp = unseenHighlightsRv.getLayoutParams()
        // Example: with cardWidthPx 300, verticalSpacePx 10 and gridSpanCount 4, the grid is 300 +
        // 10 * 4 = 340 px tall.
        lp.height = HighlightsFragment.cardWidthPx + HighlightsFragment.verticalSpacePx * HighlightsFragment.gridSpanCount
        unseenHighlightsRv.setLayoutParams(lp)

        showAllSeen = false
        val unseenAdapter = LocalRecyclerViewAdapter<Any>()
        val seenAdapter = LocalRecyclerViewAdapter<Any>()
        val unseenImageAdapter = LocalRecyclerViewAdapter<Any>()
        unseenHighlightsRv.adapter = unseenAdapter
        seenHighlightsRv.adapter = seenAdapter
        unseenImgHighlightsRv.adapter = unseenImageAdapter
        unseenHighlightsRv.layoutManager = HighlightsFragment.PreCachingLayoutManager(itemView.context, 4, true)
        seenHighlightsRv.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.VERTICAL, false)
        unseenImgHighlightsRv.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
        val itemDecorH = GradientDrawable()
        itemDecorH.setSize(DimensionUtils.dpToPx(5.toFloat()), unseenHighlightsRv.height)
        val dividerItemDecorationH =
            DividerItemDecoration(itemView.context, LinearLayoutManager.HORIZONTAL)
        dividerItemDecorationH.setDrawable(itemDecorH)
        unseenImgHighlightsRv.h(dividerItemDecorationH)
        val divDrawable = ShapeUtils.getGradientDrawable(
            resourceProvider.getColor(com.dorririx.common.R.color.grey_seenitems), 0, 0, 0
        )
        // A one-pixel-tall line as wide as the screen, drawn between rows of the seen list.
        divDrawable.setSize(DimensionUtils.getScreenWidth(), 1)
        val dividerItemDecoration = DividerItemDecoration(
            itemView.context,
            LinearLayoutManager.VERTICAL
        )
        dividerItemDecoration.setDrawable(divDrawable)

        val seenBgDrawable = ShapeUtils.getGradientDrawable(
            0,DimensionUtils.dpToPx(2.toFloat()),1, resourceProvider.getColor(com.dorririx.common.R.color.grey_seenitems))
        seenHighlightsRv.h(dividerItemDecoration)
        seenHighlightsRv.background = seenBgDrawable
        // All three nested adapters share this callback: a nested click passes a channel id and a
        // source string, which are forwarded with this card's id and title to the outer
        // on_highlight_click callback.
        highlightClickAction  = object : ActionCallback {
            override fun onAction(vararg params: Any?) {
                dispatchChannelAction(params[0] as String, params[1] as String)
            }
        }
        actionListener = adapter.getCallbackForEvent("on_highlight_click")
        val unseenFilterAdapter = unseenHighlightsRv.adapter as LocalRecyclerViewAdapter<*>
        unseenFilterAdapter.setCallbackForEvent("on_highlight_click", highlightClickAction)
        val seenFilterAdapter = seenHighlightsRv.adapter as LocalRecyclerViewAdapter<*>
        seenFilterAdapter.setCallbackForEvent("on_highlight_click", highlightClickAction)
        val unseenImageFilterAdapter = unseenImgHighlightsRv.adapter as LocalRecyclerViewAdapter<*>
        unseenImageFilterAdapter.setCallbackForEvent("on_highlight_click", highlightClickAction)
        // Tapping an unseen item and swiping it both report to this outer callback with the item,
        // this card's position and false; a failure from the tap callback is ignored.
        val dismissCallback = adapter.getCallbackForEvent("on_unseenhighlight_dismiss")
        unseenAdapter.setCallbackForEvent("on_unseenhighlight_click", object : Callback {
            override fun onSuccess(vararg params: Any?) {
                val item = params[0] as TypedObject
                dismissCallback.onSuccess(item, adapterPosition, false)
            }
            override fun onFailure(vararg params: Any?) {
            }
        })

        onHighlightMuteActionListener = adapter.getCallbackForEvent("on_highlight_mute")
        // FilterChipView wraps the swipe listener and is handed to ItemTouchHelper, which is
        // attached only to the unseen grid, so swiping works only there.
        val itemTouchHelper = FilterChipView(object : SwipeActionListener {
            override fun onSwiped(direction: Int) {
                // The int given to onSwiped is used directly as the index of the item to dismiss.
                // The dismissal is then tracked as unseen_dismiss with this card's id and title,
                // which are null if the outer item is not a HighlightCardModel.
                val adapter = unseenHighlightsRv.adapter as LocalRecyclerViewAdapter<*>
                val item = adapter.getItemAt(direction)
                dismissCallback.onSuccess(item, adapterPosition, false)
                val pojo = cardAdapter.getItems()?.get(adapterPosition)
                val element = pojo as? TypedObject
                val modelHighLights = element?.data as? HighlightCardModel
                FollowListener.trackCardAction(modelHighLights?.id, modelHighLights?.title, "unseen_dismiss")

            }
            override fun onMoved(index1: Int, index2: Int) {
                //Not supported
            }
        })
        val itemTouchHelper2 = ItemTouchHelper(itemTouchHelper)
        itemTouchHelper2.attachToRecyclerView(unseenHighlightsRv)

        val containerDrawable = ShapeUtils.getGradientDrawable(
            resourceProvider.getColor(com.dorririx.common.R.color.remote_channel_container_color), DimensionUtils.dpToPx(20f), DimensionUtils.dpToPx(0.6f),
            resourceProvider.getColor(com.dorririx.common.R.color.channel_unselected_bg_color))
        channelHeader.background = containerDrawable

        itemView.setTag(HighlightsFragment.cardTag)
    }

    /**
     * Header clicks report the model's channelId with source channelview; the clicked view is not
     * used.
     */
    private fun onChannelClick(modelHighLights: HighlightCardModel, view: View) {
        dispatchChannelAction(modelHighLights.channelId, "channelview")
    }

    /**
     * Receives the full, unfiltered highlights list from bindHighlights and filters it again to
     * shb entries. Passing true skips trimming, so every seen entry shows, newest first. The
     * tapped see-more view is hidden, and showAllSeen keeps later payload rebinds untrimmed.
     */
    private fun expandSeenHighlights(list: ArrayList<HighlightEntry>?, view: View) {

        val filteredList = list?.filter { it.type.contains("shb") }?.let {
          ArrayList(it)
        }
        populateSeenList(seenHighlightsRv, filteredList, true)
        hide(view)
        showAllSeen = true
    }

    /**
     * Builds the menu view in code: one inflated row per menu option, stacked vertically with
     * one-pixel dividers between rows. The second setBackgroundResource replaces the white
     * background with the rounded drawable. With no menu or no options, an empty dialog is shown.
     */
    private fun showOptionsDialog(
        modelHighlights: HighlightCardModel,
        it: View
    ) {

        val fr = LinearLayout(itemView.context)
        fr.layoutParams = LinearLayout.LayoutParams(
            ConstraintLayout.LayoutParams.WRAP_CONTENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        fr.orientation = LinearLayout.VERTICAL
        fr.setBackgroundResource(com.dorririx.common.R.color.white)
        fr.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        val divDrawable = ShapeUtils.getGradientDrawable(
            resourceProvider.getColor(com.dorririx.common.R.color.grey_seenitems), 0, 0, 0
        )
        divDrawable.setSize(DimensionUtils.getScreenWidth(), 1)
        fr.setBackgroundResource(com.dorririx.core.R.drawable.white_bg_rounded_corner_3dp)
        fr.setDividerDrawable(divDrawable);

        // Each row's click lambda captures this variable rather than its current null value, so it
        // sees the dialog assigned after build and can dismiss it.
        var dg: LivePageNavigationView? = null
        val options = modelHighlights.menu?.options
        options?.forEach { option ->
            val optionCell = View.inflate(mContext, R.layout.layout_highlight_dialog, null)
            val icon = optionCell.findViewById<IconUnitView>(R.id.tv_icon)
            val optionDesc = optionCell.findViewById<TextView>(R.id.txt_option)
            icon.setText(option.icon)
            optionDesc.setText(option.label)
            val action = option.action
            optionCell.setOnClickListener { onOptionSelected(action, modelHighlights, dg, it) }
            fr.addView(optionCell)
        }

        val builder = DialogHelper.Builder().setContext(itemView.context)
        builder.setView(fr)
        builder.setGravity(17).setPadding(0, 0, 0, 0).setCancelable(true)

        val dialog = builder.build()
        dg = dialog
        dialog.show()
    }

    /**
     * Each known action records the choice through FollowListener.trackOptionSelected, runs, then
     * dismisses the dialog and returns.
     */
    private fun onOptionSelected(action: String, modelHighlights: HighlightCardModel, dg: LivePageNavigationView?, it: View) {

        if (action == createAction) {
            FollowListener.trackOptionSelected("post")
            // If the context does not resolve to a BaseActivity, this cast throws.
            val dorririxBaseActivity = ActivityResolver.getActivity(mContext) as BaseActivity
            dialogHelper.startCreation(dorririxBaseActivity, modelHighlights.creationData)
            dg?.dismiss()
            return
        }

        if (action == muteAction) {
            FollowListener.trackOptionSelected("mute")
            // Muting is left to the outer adapter's on_highlight_mute callback, which receives
            // this card's position and model.
            onHighlightMuteActionListener.onSuccess(adapterPosition, modelHighlights)
            dg?.dismiss()
            return
        }
        if (action == shareAction) {
            FollowListener.trackOptionSelected("share")
            val mShareDialog =  ShareDialog(itemView.context)
            // Sharing offers exactly three targets and shares the channel id wrapped in a
            // SharableEntity.
            val shareOptions = arrayOf(ShareOptions.DORRIRIX, ShareOptions.INSTAGRAM, ShareOptions.DOWNLOAD)
            val hackEntity = SharableEntity(modelHighlights.channelId)
            setupShare(
                mShareDialog,
                shareOptions,
                hackEntity,
                "",
                null,
                "commentShare"
            )
            mShareDialog.show()
            dg?.dismiss()
            return
        }
    }

    /**
     * Looks up this card's model at adapterPosition in the outer items. If that item is not a
     * TypedObject holding a HighlightCardModel, id and title are sent as null, while channelId and
     * source still go out.
     */
    private fun dispatchChannelAction(channelId: String, source: String) {
        val pojo = cardAdapter.getItems()?.get(adapterPosition)
        val element = pojo as? TypedObject
        val modelHighLights = element?.data as? HighlightCardModel
        actionListener.onSuccess(channelId, modelHighLights?.id, modelHighLights?.title, source)
    }

    /**
     * The old list is read before setDataList installs the new entries. DiffUtil then computes the
     * difference synchronously on the calling thread and replays it as range notifications, which
     * describe a change already applied to the adapter's data.
     */
    private fun submitDiff(
        highlightRV: RecyclerView,
        normalizedList: ArrayList<HighlightEntry>
    ) {
        val adapter = highlightRV.adapter as LocalRecyclerViewAdapter<*>
        val newList =  normalizedList.toEntries()
        val oldList = ( highlightRV.adapter as LocalRecyclerViewAdapter<*>).getDataList()
        val diffCallback = PagingStrategy(oldList, newList)
        adapter.setDataList(newList)
        val diffResult = DiffUtil.calculateDiff(diffCallback)
        diffResult.dispatchUpdatesTo(object : ListUpdateCallback {
            override fun b(start: Int, end: Int) {
                // When either recycler check is true, the notification is deferred with post to a
                // later message on the view's handler instead of running now.
                if (highlightRV.A0() || highlightRV.z0()) {
                    highlightRV.post { adapter.w(start, end) }
                } else {
                    adapter.w(start, end)
                }
            }

            override fun a(start: Int, end: Int) {
                if (highlightRV.A0() || highlightRV.z0()) {
                    highlightRV.post { adapter.v(start, end) }
                } else {
                    adapter.v(start, end)
                }
            }

            // Change notifications are always posted, d never is, and b and a are posted only when
            // one of the checks holds.
            override fun onChanged(index1: Int, index2: Int, payload: Any?) {
                highlightRV.post { adapter.notifyItemRangeChanged(index1, index2, payload) }
            }

            override fun d(start: Int, end: Int) {
                adapter.s(start, end)
            }
        })
    }

    /**
     * Reverses a copy so the newest entries come first while the model's list stays untouched.
     * Trimming applies only on a normal bind with showAllSeen false. Example with
     * minVisibleItemCount 3: [a,b,c,d,e] is reversed to [e,d,c,b,a], becomes [e,d,c], and see-more
     * is shown. With three or fewer entries, see-more is hidden. A null or empty list submits an
     * empty list and leaves see-more as it was.
     */
    private fun populateSeenList(
        seenRv: RecyclerView,
        list: List<HighlightEntry>?,
        isSeeMoreTap: Boolean
    ) {
        val reversedList: ArrayList<HighlightEntry>? = if (!CollectionUtils.isEmpty(list)) {
            val tmpList = ArrayList(list!!)
            tmpList.reverse()
            tmpList
        } else {
            null
        }
        var normalizedList: ArrayList<HighlightEntry>? = reversedList
        if (reversedList != null && !isSeeMoreTap && !showAllSeen) {
            val size = reversedList.size
            if (size > HighlightsFragment.minVisibleItemCount) {
                show(seeMoreText)
                normalizedList = ArrayList(
                    reversedList.subList(
                        0,
                        HighlightsFragment.minVisibleItemCount
                    )
                )
            } else {
                hide(seeMoreText)
            }
        }
        submitDiff(seenRv, normalizedList ?: ArrayList())
    }

    /**
     * Keeps at most gridSpanCount entries from the front of the list, then reverses them. Example
     * with gridSpanCount 4: [a,b,c,d,e,f] becomes [a,b,c,d], then [d,c,b,a]. Null becomes an empty
     * list, which clears the grid.
     */
    private fun populateUnseenList(
        unseenRv: RecyclerView,
        reverseList: List<HighlightEntry>?
    ) {
        var normalizedList = if (reverseList != null) {
            var dumpList: ArrayList<HighlightEntry>?
            if (reverseList.size > HighlightsFragment.gridSpanCount) {
                dumpList = ArrayList(reverseList.subList(0, HighlightsFragment.gridSpanCount))
            } else {
                dumpList = ArrayList(reverseList.subList(0, reverseList.size))
            }
            dumpList
        } else {
            null
        }
        if (normalizedList == null) {
            normalizedList = ArrayList<HighlightEntry>()
        }
        normalizedList.reverse()
        submitDiff(unseenRv, normalizedList)
    }

    /**
     * Copies the image entries unchanged; null is submitted as an empty list so stale items are
     * cleared.
     */
    private fun populateImageList(
        unseenRv: RecyclerView,
        reverseList: List<HighlightEntry>?
    ) {
        val dumpList = if (reverseList != null) {
            ArrayList(reverseList)

        } else {
            null
        }
        submitDiff(unseenRv, dumpList ?: ArrayList<HighlightEntry>())
    }

    /**
     * Wraps each entry in a TypedObject built from the normalised type string, the entry itself
     * and its id; this is the form the nested adapters and PagingStrategy receive.
     */
    private fun List<HighlightEntry>.toEntries(): List<TypedObject> = map { item ->
        TypedObject(StringUtils.normalize(item.type), item, item.id)
    }

    /**
     * A full bind resets the see-more expansion. It uses INVISIBLE so the menu icon keeps its
     * space. It also removes hccp entries from the model's own list in place, so they stay gone
     * for every later bind of this model.
     */
    override fun fill(model: HighlightCardModel, adapter: RecyclerAdapter<*>) {
        showAllSeen = false
        if (model.menu == null) {
            threeDotsView.setVisibility(View.INVISIBLE)
        } else {
            threeDotsView.setVisibility(View.VISIBLE)
        }

        val list = model.highlights
        list?.removeAll { it.type == "hccp" }
        bindHighlights(model, adapter)
    }

    /**
     * Payload rebinds skip the showAllSeen reset and the hccp removal, and ignore the payload
     * contents.
     */
    override fun fillWithPayload(model: HighlightCardModel?, adapter: RecyclerAdapter<*>, payloads: MutableList<Any>) {
        model?.let { bindHighlights(it, adapter) }
    }

    fun bindHighlights(modelHighlights: HighlightCardModel, adapter: RecyclerAdapter<*>) {

        val list = modelHighlights.highlights
        // Entries are routed by substring of type: uhb or hccp to the grid, snhb to the image
        // strip, shb to the seen list. An entry whose type contains several of these appears in
        // each matching list; one matching none is not shown.
        val unseenList = list?.filter { it.type.contains("uhb") || it.type.contains("hccp") }?.toCollection(ArrayList())
        val unseenImgList = list?.filter { it.type.contains("snhb")}?.toCollection(ArrayList())
        val seenList = list?.filter { it.type.contains("shb") }?.toCollection(ArrayList())
        headingText.setText(modelHighlights.title)
        fireIconText.setText(modelHighlights.iconText)
        channelClickView.setOnClickListener { view -> onChannelClick(modelHighlights, view) }
        // The full list, not seenList, is passed; expandSeenHighlights filters it again when
        // tapped.
        seeMoreText.setOnClickListener { view -> expandSeenHighlights(list, view) }

        if (CollectionUtils.isEmpty(unseenList)) {
            hide(unseenHighlightsRv)
        } else {
            show(unseenHighlightsRv)
        }

        if (CollectionUtils.isEmpty(seenList)) {
            hide(seenHighlightsRv)
        } else {
            show(seenHighlightsRv)
        }

        if (CollectionUtils.isEmpty(unseenImgList)) {
            hide(unseenImgHighlightsRv)
        } else {
            // With more than four image entries, the strip's right margin is set to zero.
            if(unseenImgList!!.size > 4) {
                val lp = unseenImgHighlightsRv.getLayoutParams() as ViewGroup.MarginLayoutParams
                lp.rightMargin = DimensionUtils.dpToPx(0f)
                unseenImgHighlightsRv.setLayoutParams(lp)
            }
            show(unseenImgHighlightsRv)
        }

        populateSeenList(seenHighlightsRv, seenList, false)
        populateUnseenList(unseenHighlightsRv, unseenList)
        populateImageList(unseenImgHighlightsRv, unseenImgList)
        // A full refresh of the grid follows the diff-based updates already sent by submitDiff.
        unseenHighlightsRv.adapter?.notifyDataSetChanged()
        // The badge is hidden when nothing is unseen or the only unseen entry is hccp. Its number
        // is the full unseenList size, which can exceed the at most gridSpanCount cells shown: six
        // unseen entries with gridSpanCount 4 display 6.
        if (unseenList.isNullOrEmpty() || (unseenList.size == 1 && unseenList[0].type == "hccp")) {
            hide(unseenCountView)
        } else {
            unseenCountView.setText(unseenList?.size.toString())
            var bgDrawable = ShapeUtils.getGradientDrawable(resourceProvider.getColor(com.dorririx.common.R.color.color_notification_count),
                0,0,0)
            bgDrawable.setShape(GradientDrawable.OVAL)
            unseenCountView.background = bgDrawable

            val backgroundView = unseenCountView.layoutParams
            var marginLayoutParams: ViewGroup.MarginLayoutParams? = null

            if (backgroundView is ViewGroup.MarginLayoutParams) {
                marginLayoutParams = backgroundView as ViewGroup.MarginLayoutParams
            }
            // The badge is moved by one spacing step per grid item after the first, plus 10 px.
            // Example: with three items and horizontalSpacePx 12, marginEnd is 2 * 12 + 10 = 34.
            marginLayoutParams?.marginEnd =
                (unseenHighlightsRv.adapter!!.itemCount - 1) * HighlightsFragment.horizontalSpacePx + 10
            marginLayoutParams?.bottomMargin =
                (unseenHighlightsRv.adapter!!.itemCount - 1) * HighlightsFragment.verticalSpacePx + 10
            unseenCountView.setLayoutParams(marginLayoutParams)
        }
        // The menu listener is rebound on every bind so that it always opens the options of the
        // current model.
        threeDotsView.setOnClickListener { view -> showOptionsDialog(modelHighlights, view) }
    }
}
