package com.dorririx.platform.live.page.presentation.fragment

import com.dorririx.common.di.CommonComponentHolder
import livelistener.LiveAmaSource

/** The live page's sign-in check (its Ask-Me-Anything asks): a viewer who is no guest. */
class LiveAmaSourceImp : LiveAmaSource {
    private val userSession by lazy { CommonComponentHolder.dependenciesProvider!!.invoke().userSession }

    override fun isLoggedIn(): Boolean = !userSession.isGuest()
}
