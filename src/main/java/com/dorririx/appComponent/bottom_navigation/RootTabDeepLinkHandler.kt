/*
 * Routes deep links whose type matches an alias of a configured home tab. The URL is parked, a
 * SWITCH_ROOT_TAB broadcast carries that tab's index, and the URL is later read once through
 * consumePendingUrl.
 */
package com.dorririx.appComponent.bottom_navigation

import android.content.Context
import com.dorririx.appComponent.adapters.HomeTabs
import com.dorririx.common.extentions.indexOfFirstOrNull
import com.dorririx.platform.base.data.datasource.DataBroadcastSource
import com.dorririx.platform.channels.data.SwitchRootTabBroadcast
import com.dorririx.platform.utility.LinkClickListener

abstract class RootTabDeepLinkHandler : LinkClickListener() {

    var pendingUrl: String? = null

    abstract val tabName: String

    override fun handleDeepLink(context: Context, url: String?, type: String?): Boolean {
        // A null type, or any type for an unknown tab whose alias list is empty, never matches, so
        // false is returned.
        if (type in tabNames) {
            pendingUrl = url
            DataBroadcastSource.broadcastData(
                "SWITCH_ROOT_TAB",
                SwitchRootTabBroadcast(position)
            )
            return true
        }
        return false
    }

    fun consumePendingUrl(): String? {
        // One-shot read: a second call returns null.
        return pendingUrl.also { pendingUrl = null }
    }

    open val position: Int
        get() = HomeTabs.tabs.indexOfFirstOrNull { it == tabName } ?: -1

    open val tabNames: List<String>
        get() = when {
            tabName in HomeTabs.tabs -> HomeTabs.getTabAliases(tabName)
            else -> emptyList()
        }
}
