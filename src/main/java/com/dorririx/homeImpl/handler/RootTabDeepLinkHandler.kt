/*
 * Handlers that switch the home screen's root tab. When the link type is one of the tab's keys,
 * the URL is stored as pending and a SWITCH_ROOT_TAB broadcast carries the tab's position. The
 * pending URL is then returned once by consumePendingUrl.
 */
package com.dorririx.homeImpl.handler

import android.content.Context
import com.dorririx.core.datasource.DataBroadcastSource
import com.dorririx.homeImpl.broadcast.SwitchRootTabBroadcast
import com.dorririx.homeImpl.tab.HomeTabs

abstract class RootTabDeepLinkHandler : BaseDeepLinkHandler() {

    private var pendingUrl: String? = null

    /**
     * Returns the stored URL and clears it, so a second call yields null.
     */
    fun consumePendingUrl(): String? {
        return pendingUrl.also { pendingUrl = null }
    }

    fun setPendingUrl(url: String?) {
        pendingUrl = url
    }

    abstract fun getTabKey(): String

    /**
     * Yields -1 when the tab key is not in HomeTabs.tabNames.
     */
    open fun getPosition(): Int {
        return HomeTabs.tabNames
            .indexOfFirst { it == getTabKey() }
    }

    open fun handleDeepLink(context: Context, url: String?, type: String?): Boolean {
        return if (type in getTabs()) {
            pendingUrl = url
            DataBroadcastSource.broadcastData(
                "SWITCH_ROOT_TAB",
                SwitchRootTabBroadcast(getPosition())
            )
            true
        } else false
    }

    open fun getTabs(): List<String> {
        with(HomeTabs) {
            return if (tabNames.contains(getTabKey()))
                getTabContent(getTabKey())
            else emptyList()
        }
    }
}
