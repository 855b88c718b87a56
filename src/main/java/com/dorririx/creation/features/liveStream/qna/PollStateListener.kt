package com.dorririx.creation.features.liveStream.qna

/**
 * Row actions of the poll list (PollPreviewViewHolder). Every callback is a no-op, so a screen
 * overrides only the actions it offers: the live sheet asks or restores a poll, the poll editor
 * deletes or edits one.
 */
interface PollStateListener {
    /** Posts a poll to the live audience. */
    fun askPoll(pollEntity: PollEntity) {}

    /** Shows a declared (closed) poll again with its results. */
    fun onPollRestored(pollEntity: PollEntity) {}

    fun deletePoll(id: String) {}

    fun editPoll(pollEntity: PollEntity) {}
}
