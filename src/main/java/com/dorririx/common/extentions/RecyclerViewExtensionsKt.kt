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

/** Scrolls to the adapter's last item; an empty list stays where it is. */
fun RecyclerView.scrollToBottom() {
    val count = adapter?.itemCount ?: 0
    if (count > 0) scrollToPosition(count - 1)
}
