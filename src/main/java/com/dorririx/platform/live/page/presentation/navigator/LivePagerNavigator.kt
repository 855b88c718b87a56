package com.dorririx.platform.live.page.presentation.navigator

import androidx.fragment.app.Fragment
import base.PagerHost

/**
 * Opens a screen over a pager's page: in the page's child container, on its back stack, so back
 * closes it.
 */
class LivePagerNavigator(private val host: PagerHost) {

    fun navigate(fragment: Fragment, tag: String) {
        val page = host as? Fragment ?: return
        val container = host.childFragmentContainer ?: return
        if (!page.isAdded || page.childFragmentManager.isStateSaved) return
        page.childFragmentManager.beginTransaction()
            .add(container.id, fragment, tag)
            .addToBackStack(tag)
            .commit()
    }
}
