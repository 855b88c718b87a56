package com.dorririx.platform.live.page.presentation.liveviews

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * The controls a live stream shows over its video (comments, poll, comment box, buttons): full
 * screen hides them so only the stream shows, leaving it brings them back.
 */
class FullScreenContainer(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    fun onFullScreenEntered() {
        visibility = View.INVISIBLE
    }

    fun onFullScreenExited() {
        visibility = View.VISIBLE
    }

    /** Back to the controls shown, as the stream starts out. */
    fun reset() {
        onFullScreenExited()
    }
}
