package com.dorririx.common.live.comment.presentation

/** Told when the live poll opens over the stream and when it is hidden again. */
interface FollowListener {
    fun onPollShown()

    fun onPollHidden()
}
