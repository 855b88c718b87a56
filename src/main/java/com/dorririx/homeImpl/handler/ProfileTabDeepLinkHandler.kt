/*
 * Unlike the base class, this accepts only the link type "profile", whatever HomeTabs lists for
 * its key.
 */
package com.dorririx.homeImpl.handler

object ProfileTabDeepLinkHandler : RootTabDeepLinkHandler() {
    private const val TAB_KEY = "profileTab"
    override fun getTabKey(): String = TAB_KEY

    override fun getTabs(): List<String> {
        return listOf("profile")
    }
}
