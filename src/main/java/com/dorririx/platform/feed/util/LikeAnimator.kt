package com.dorririx.platform.feed.util

import android.view.View

/** The heart that pops up over a stream when it is liked: it grows in, then fades out and hides. */
class LikeAnimator {
    fun animate(view: View) {
        view.visibility = View.VISIBLE
        view.alpha = 1f
        view.scaleX = 0f
        view.scaleY = 0f
        view.animate().scaleX(1f).scaleY(1f).setDuration(300).withEndAction {
            view.animate().alpha(0f).setDuration(300).withEndAction {
                view.visibility = View.GONE
            }.start()
        }.start()
    }
}
