/*
 * A LinearLayoutManager that allows scrolling in a direction only when the base class permits it
 * and isScrollEnabled is true.
 */
package com.dorririx.appComponent.storyNavigation.views

import androidx.recyclerview.widget.LinearLayoutManager

class CustomLinearLayoutManager protected constructor() : LinearLayoutManager(null) {
    private var isScrollEnabled = false

    override fun canScrollHorizontally(): Boolean {
        return super.canScrollHorizontally() && isScrollEnabled
    }

    override fun canScrollVertically(): Boolean {
        return super.canScrollVertically() && isScrollEnabled
    }

}
