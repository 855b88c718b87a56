package com.dorririx.platform.live.page.presentation.viewlistener

/** Opens a user's profile from a live page. */
interface LiveNavigateListener {
    fun navigateToProfile(userId: String?)
}
