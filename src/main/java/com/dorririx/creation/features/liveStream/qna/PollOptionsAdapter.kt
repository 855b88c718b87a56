package com.dorririx.creation.features.liveStream.qna

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * The poll list of the live sheet and the poll editor: one PollPreviewViewHolder row per poll,
 * whose actions go to the listener. isLiveScreen offers the ask action instead of remove/edit.
 */
class PollOptionsAdapter(
    private val listener: PollStateListener,
    private val isLiveScreen: Boolean = false
) : RecyclerView.Adapter<PollPreviewViewHolder>() {

    private var polls: List<PollEntity> = emptyList()

    /** Replaces the rows with the given polls, in their order. */
    fun setPolls(polls: List<PollEntity>) {
        this.polls = polls
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PollPreviewViewHolder =
        PollPreviewViewHolder(parent, listener, isLiveScreen)

    override fun onBindViewHolder(holder: PollPreviewViewHolder, position: Int) {
        holder.bind(polls[position])
    }

    override fun getItemCount(): Int = polls.size
}
