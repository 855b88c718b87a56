/*
 * Forwards each viewport change to the fragment by storing the reported keyboard height in its
 * availableStickyCount state, and ignores the orientation argument.
 */
package com.dorririx.lib_vibe_ui.presentation

import com.dorririx.common.utils.ViewportListener

class KeyboardHeightObserver(private val fragment: VibeFragment) : ViewportListener {

    override fun onViewportChanged(keyboardHeight: Int, deviceOrientation: Int) {
        fragment.availableStickyCount.value = keyboardHeight
    }
}
