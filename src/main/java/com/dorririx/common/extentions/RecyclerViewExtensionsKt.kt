package com.dorririx.common.extentions

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

fun RecyclerView.disableItemChangeAnimations() {
    // Zero duration plus no change animations keeps item updates from cross-fading. With no
    // animator this does nothing.
    itemAnimator?.changeDuration = 0
    if (itemAnimator is SimpleItemAnimator) {
        (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
    }
}
