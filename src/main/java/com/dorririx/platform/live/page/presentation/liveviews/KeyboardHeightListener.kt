/*
 * Maps keyboard height changes to view state: zero restores the controls, other heights enter
 * input mode, and the comment box then takes the height.
 */
package com.dorririx.platform.live.page.presentation.liveviews

import com.dorririx.common.utils.KeyboardHeightListener

class CommentBoxKeyboardHeightListener(private val view: OBSStreamContentView) : KeyboardHeightListener {
    private var lastHeight = -1

    override fun onKeyboardHeightChanged(height: Int, orientation: Int) {
        // Repeated heights are skipped, so 300, 300, 0 enters input mode once and then restores
        // the controls; starting lastHeight at -1 lets the first report through, even 0.
        if (lastHeight == height) return

        lastHeight = height

        if (height == 0) view.onControlsRestored()
        else view.onInputModeEntered()
        view.applyCommentBoxHeight(height)
    }
}
