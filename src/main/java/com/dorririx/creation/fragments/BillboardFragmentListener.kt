package com.dorririx.creation.fragments

/** The billboard page's parent: switches its tabs (0 or 1) as the page asks. */
interface BillboardFragmentListener {
    fun switchTab(tab: Int)
}
