/*
 * Dispatches incoming deep links: URLs containing "navigation/login" are parked in a state flow
 * for observers, and any other URL goes to the tab handlers in turn.
 */
package com.dorririx.homeImpl.handler

import android.content.Context
import com.dorririx.core.extentions.orFalse
import kotlinx.coroutines.flow.MutableStateFlow

object DeepLinkRouter {

    /**
     * Order matters, because route stops at the first handler that returns true, so Shop is tried
     * before Profile and Feed.
     */
    private val handlers = listOf(ShopTabDeepLinkHandler, ProfileTabDeepLinkHandler, FeedTabDeepLinkHandler)
    private val loginUrlFlow = MutableStateFlow<String?>(null)

    fun clearLoginUrl() {
        loginUrlFlow.value = null
    }

    fun getLoginUrlFlow() = loginUrlFlow

    fun route(context: Context, url: String?, type: String?): Boolean {
        url ?: return false
        if (url.contains("navigation/login").orFalse()) {
            loginUrlFlow.value = url
            return true
        }
        for (handler in handlers) {
            if (handler.handleDeepLink(context, url, type)) return true
        }
        return false
    }
}
