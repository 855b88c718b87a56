package com.dorririx.libBaseUi

import androidx.fragment.app.Fragment

/**
 * Base of the home pager's tab pages. The host tells a page when its tab is selected or
 * reselected; the page has focus while its tab is selected and it is resumed, and hears each
 * change of focus through onFocusChanged.
 */
abstract class BaseFragment2 : Fragment() {

    var isTabSelected: Boolean = false
        private set

    private var hasFocus = false

    /** Whether the page is the last one on its activity's back stack; the activity keeps it current. */
    private var lastInStack = false

    fun setLastInStack(last: Boolean) {
        lastInStack = last
    }

    fun setTabSelected(isSelected: Boolean) {
        if (isTabSelected != isSelected) {
            isTabSelected = isSelected
            onTabSelectionChanged(isSelected)
        }
        updateFocus()
    }

    open fun onTabSelectionChanged(isSelected: Boolean) {
    }

    open fun onTabReselected() {
    }

    open fun onFocusChanged(focus: Boolean) {
    }

    override fun onResume() {
        super.onResume()
        updateFocus()
    }

    override fun onPause() {
        super.onPause()
        updateFocus()
    }

    private fun updateFocus() {
        val focus = isTabSelected && isResumed
        if (focus != hasFocus) {
            hasFocus = focus
            onFocusChanged(focus)
        }
    }
}
