/*
 * On system back, shows the fragment's indicator again, disables itself so later presses pass
 * through, then calls closeFragment.
 */
package com.dorririx.creation.fragments

import androidx.activity.OnBackPressedCallback

class StoryStatusBackPressedCallback(private val fragment: StoryStatusFragment) : OnBackPressedCallback(true) {

    override fun handleOnBackPressed() {
        fragment.storyStatusIndicator?.setVisible(true)
        isEnabled = false
        fragment.closeFragment()
    }
}
