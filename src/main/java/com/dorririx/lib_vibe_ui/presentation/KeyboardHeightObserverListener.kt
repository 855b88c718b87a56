/*
 * Copies every keyboard height change into the fragment's keyboard height state; the orientation
 * argument is ignored.
 */
package com.dorririx.lib_vibe_ui.presentation

import com.dorririx.common.utils.KeyboardHeightListener

private class KeyboardHeightObserverListener(
    private val fragment: VibeFragment,
) : KeyboardHeightListener {
    override fun onKeyboardHeightChanged(
        height: Int,
        orientation: Int,
    ) {
        VibeFragment.keyboardHeightEntry(fragment).value = height
    }
}
