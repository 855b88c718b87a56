package com.dorririx.platform.navigation.presentation.fragment

/** Lets a widget stop the paged list from scrolling while it takes the swipes itself. */
interface ScrollLockListener {
    fun setScrollEnabled(enabled: Boolean)
}
