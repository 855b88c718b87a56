/*
 * Contract for opening a deep link from a page context, with an optional source.
 */
package app.navigation3

import android.content.Context

interface NavigationCallback {
    fun handleDeepLink(currentPageContext: Context, link: String, source: String?)
}
