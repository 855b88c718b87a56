/*
 * Reacts to collapse and expand: collapsing hides the comment tray and makes the view invisible,
 * while expanding only makes the view visible again and leaves the tray hidden.
 */
package com.dorririx.platform.live.page.presentation.liveviews

import android.view.View

import com.dorririx.common.live.comment.presentation.FollowListener

class PollProgressListener(private val view: OBSStreamContentView) : FollowListener {
    override fun onCollapsed() {
        view.setCommentTrayVisible(false)
        view.applyVisibilityState(View.INVISIBLE)
    }

    override fun onExpanded() {
        view.applyVisibilityState(View.VISIBLE)
    }
}
