package com.dorririx.platform.navigation.presentation.util

/**
 * A lifecycle step of a widget in a pager or feed: the state code its callers dispatch on (2
 * shown, 3 started, 4 stopped, 5 scrolled away, 6 released), whether the user caused it, and an
 * optional reason ("swipe").
 */
class WidgetViewLifecycle(
    val state: Int,
    val byUser: Boolean = false,
    val reason: String? = null
)
