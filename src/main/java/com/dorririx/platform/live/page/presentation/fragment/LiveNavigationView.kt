package com.dorririx.platform.live.page.presentation.fragment

import com.dorririx.common.guestlogin2.LoginRequireAction
import navigation.NavigationView

/**
 * The live page (LivePageFragment) as its stream widgets' listeners see it: signing in before an
 * action, closing or leaving the page, moving to the next stream, and the page-level actions a
 * stream's controls start.
 */
interface LiveNavigationView : NavigationView {
    /** Whether the page is still shown (not closing). */
    val isOpen: Boolean

    /** Asks the viewer to sign in for [loginRequireAction], then runs [target]. */
    override fun requireLoginAndRun(loginRequireAction: LoginRequireAction?, target: () -> Unit)

    /** Runs [block] once the viewer may act (signed in with a name). */
    fun runDeferred(block: () -> Unit)

    /** Narrows the page's streams to those matching [phrase]. */
    fun applyFilter(phrase: String?)

    fun scrollToNextCard()

    /** The viewer closed the page from a stream's close control. */
    fun dismiss()

    fun onCloseClicked()

    fun close()

    fun navigateTo(url: String?)

    fun startLiveActivity(shareText: String?)

    fun showMoreOptions()

    fun onWatchClicked()

    fun onStreamingStarted()

    fun setStatusBarLight(light: Boolean)
}

/** The same page, under the name the recorded streams' and AMA listeners know it by. */
typealias LivePageNavigationView = LiveNavigationView
