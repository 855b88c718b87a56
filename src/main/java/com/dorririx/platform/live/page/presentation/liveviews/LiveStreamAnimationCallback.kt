/*
 * Drives the expand and collapse animations of the live stream content view. Each sets a fresh
 * LayoutTransition for the animation and clears it in the end callback. Expand hides the content
 * when done (visibility 8, GONE), while collapse shows it again (0, VISIBLE).
 */
package com.dorririx.platform.live.page.presentation.liveviews

import android.animation.LayoutTransition
import animation.AnimationCallback

internal class LiveStreamAnimationCallback(private val view: LiveStreamContentView) : AnimationCallback {
    override fun onExpand(start: Int, end: Int) {
        view.layoutTransition = LayoutTransition()
        // Any running long-drag animation is cancelled before the expansion starts.
        view.longDragAnimatorJob?.cancel()
        view.expansionAnimator.animateExpand(start, end) {
            view.setContentVisibility(8)
            view.layoutTransition = null
        }
    }

    override fun onCollapse(start: Int, end: Int) {
        view.layoutTransition = LayoutTransition()
        view.expansionAnimator.animateCollapse(
            start,
            end,
            view.invitedRequesterId
        ) {
            view.setContentVisibility(0)
            view.layoutTransition = null
        }
    }

}
