package com.dorririx.libBaseUi

/**
 * Base of the home pager's tab pages and of the screens those pages stack. The host tells a page
 * when its tab is selected or reselected, and a navigator hands focus to the child it shows
 * (setFocus); the page has focus while its tab is selected or focus was handed to it, and it is
 * resumed, and hears each change of focus through onFocusChanged.
 */
abstract class BasePageFragment : BaseFragment() {

    var isTabSelected: Boolean = false
        private set

    private var hasFocus = false

    /** Focus handed to this page by its host (setFocus / onFragmentVisible). */
    private var focusRequested = false

    /** Whether the page is the last one on its activity's back stack; the activity keeps it current. */
    private var lastInStack = false

    /** A page can take focus while it is added and not hidden. */
    open val canFocus: Boolean
        get() = isAdded && !isHidden

    fun isFocused(): Boolean = hasFocus

    fun setLastInStack(last: Boolean) {
        lastInStack = last
    }

    fun setTabSelected(isSelected: Boolean) {
        if (isTabSelected != isSelected) {
            isTabSelected = isSelected
            onTabSelected(isSelected)
        }
        updateFocus()
    }

    /** Hands focus to this page, or takes it away. */
    fun setFocus(focus: Boolean) {
        focusRequested = focus
        updateFocus()
    }

    /** The host shows this page again (e.g. after a screen above it closed). */
    open fun onFragmentVisible(visible: Boolean) {
        setFocus(visible)
    }

    open fun onTabSelected(isSelected: Boolean) {
    }

    open fun onTabReselected() {
    }

    open fun onFocusChanged(focus: Boolean) {
    }

    /** Whether the page has built its content; a page builds it when it is created. */
    open fun isContentLoaded(): Boolean = view != null

    /** Reloads the page's content; url, when given, names what to load instead. */
    open fun refresh(url: String?) {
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
        val focus = (isTabSelected || focusRequested) && isResumed
        if (focus != hasFocus) {
            hasFocus = focus
            onFocusChanged(focus)
        }
    }
}
