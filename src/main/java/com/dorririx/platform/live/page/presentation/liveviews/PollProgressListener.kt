/*
 * Hides the comment input while a poll is open: opening disables comment input and makes the
 * container invisible (4), and closing makes it visible again (0).
 */
package com.dorririx.platform.live.page.presentation.liveviews

import com.dorririx.common.live.comment.presentation.PollListener

internal class PollProgressListener(private val view: LiveStreamContentView) : PollListener {
    override fun onPollOpened() {
        view.setCommentInputEnabled(false)
        view.setInputContainerVisibility(4)
    }

    override fun onPollClosed() {
        view.setInputContainerVisibility(0)
    }
}
