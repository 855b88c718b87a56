/*
 * Reacts to keyboard height reports from KeyboardHeightProvider by switching the view's input UI
 * and passing the new height to updateKeyboardUI.
 */
package com.dorririx.platform.live.page.presentation.liveviews

import android.content.Context
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.common.utils.KeyboardHeightListener

internal class KeyboardHeightCallback(context: Context, private val view: LiveStreamContentView) : KeyboardHeightListener {
    private var lastHeight = -1

    private val marginPx = DimensionUtils.dpToPx(8, context)
    private val paddingPx = DimensionUtils.dpToPxWithoutContext(12)

    override fun onKeyboardHeightChanged(height: Int, orientation: Int) {
        // Repeated reports of the same height are dropped; lastHeight starts at -1, so the first
        // report, even 0, always goes through.
        if (lastHeight == height) return
        lastHeight = height
        // Height 0 means the keyboard is closed, so the input UI is shown; any other height hides
        // it.
        if (height == 0) {
            view.showInputUI()
        } else {
            view.hideInputUI()
        }
        view.updateKeyboardUI(height)
    }
}
