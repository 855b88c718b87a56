package com.dorririx.profileApi.fragment

import deeplink.AppState

/**
 * A profile screen (DeepLinkParser.getAppState hands one out). Callers compare eid with the user
 * they are about to open, so the same profile is not opened twice.
 */
abstract class BaseProfileFragment : AppState() {
    abstract val eid: String?

    /** The id analytics report the page under. */
    abstract fun getPageId(): String?

    /** Whether the screen is shown as a tab of the home pager rather than pushed on top. */
    open fun isTabMode(): Boolean = false

    /** The host tells the page when it becomes visible to the user or stops being visible. */
    open fun onVisibilityChanged(userVisibleHint: Boolean) {
    }

    /** The host asks the page to scroll back to its top (its tab was reselected). */
    open fun scrollToTop() {
    }

    /** Adds (true) or removes (false) the page's event observers. */
    protected open fun updateEventObservers(addNotification: Boolean) {
    }
}
