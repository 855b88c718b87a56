/*
 * Declares deep-link handling: resolving a link string to a Destination or DeepLinkAction, reading
 * app and current-user state, and building user fragments, including one from a JSON string.
 */
package app.navigation

import com.dorririx.libBaseUi.BaseFragment
import deeplink.AppState
import deeplink.DeepLinkAction
import deeplink.Destination

interface DeepLinkParser {
    fun getAppState(): AppState
    fun getCurrentUserState(): Destination
    fun getGuestUser(): BaseFragment
    fun resolveDeepLink(deepLink: String?): Destination
    fun parseDeepLinkAction(deepLink: String?): DeepLinkAction
    fun parseUser(userJsonString: String?): BaseFragment
}
