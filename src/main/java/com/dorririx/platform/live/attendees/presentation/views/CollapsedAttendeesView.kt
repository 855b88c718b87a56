/*
 * Shows top fans in a horizontal list and reports a channel and stream pair to viewListener when
 * the list's view-all action fires. createStreamModel builds the pair, and setStreamId can later
 * replace its stream id. Until createStreamModel gets two non-null ids, the listener receives
 * null. updateTopFans diffs the adapter's current data against the new list and dispatches only
 * the changes.
 */
package com.dorririx.platform.live.attendees.presentation.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager

import com.dorririx.core.live.data.LiveChannelStreamIdModel
import com.dorririx.core.rtmmodel.TopFanItem
import com.dorririx.platform.live.attendees.presentation.NPALinearLayoutManager
import com.dorririx.platform.live.attendees.presentation.adapters.BasicDiffUtil
import com.dorririx.platform.live.attendees.presentation.adapters.CollapsedAttendeesAdapter

import lr.ChannelStreamIdListener

import app.fragment.InputMethodUtils

import bindings.CollapsedAttendeesBinding

open class CollapsedAttendeesView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = android.R.attr.textViewStyle
) : ConstraintLayout(context, attrs, defStyle) {

    private val binding = CollapsedAttendeesBinding.inflate(LayoutInflater.from(context), this, true)

    private var streamId: LiveChannelStreamIdModel? = null
    var viewListener: ChannelStreamIdListener? = null

    init {
        binding.recyclerView.layoutManager = NPALinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        binding.recyclerView.adapter = CollapsedAttendeesAdapter(listOf()).apply {
            // Hides the keyboard first, then forwards the stored model, which may still be null.
            onViewAllListener = {
                InputMethodUtils.hideKeyboard(this@CollapsedAttendeesView)
                viewListener?.onStreamIdReceived(streamId)
            }
        }
    }

    fun updateTopFans(list: MutableList<TopFanItem>?) {
        list ?: return
        with((binding.recyclerView.adapter as CollapsedAttendeesAdapter)) {
            // The diff reads the adapter's dataList before submitList runs, so it compares the
            // previous contents with the new ones.
            val diff = DiffUtil.calculateDiff(BasicDiffUtil(this.dataList, list))
            submitList(list)
            diff.dispatchUpdatesTo(this)
        }
    }

    fun createStreamModel(channelId: String?, streamId: String?) {
        channelId ?: return
        streamId ?: return
        // A null channel or stream id returns early and leaves any earlier model untouched; note
        // the constructor takes the stream id first.
        this.streamId = LiveChannelStreamIdModel(streamId, channelId)
    }

    fun setStreamId(streamId: String) {
        // Does nothing when no model has been created yet.
        this.streamId?.streamId = streamId
    }
}
