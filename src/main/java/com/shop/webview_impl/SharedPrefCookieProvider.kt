/*
 * Reads the session token, session id, login flag, app version and platform from shared
 * preferences and packs them into a CookieModel for the web view.
 */
package com.shop.webview_impl

import preferences.SharedPrefWrapper
import scope.ScopedViewModel
import cookie.CookieModel

class SharedPrefCookieProvider(private val sharedPrefWrapper: SharedPrefWrapper) : ScopedViewModel() {

    fun buildCookieModel(): CookieModel {
        val token = sharedPrefWrapper.getString("recSessionData", null)
        val xSessionToken = sharedPrefWrapper.getString("x-session-id", null)
        val isUserLoggedIn = sharedPrefWrapper.getBoolean("is_user_logged_in", false)
        val appVersionName = sharedPrefWrapper.getString("appVersionName", null)
        val appVersionCode = sharedPrefWrapper.getInt("appVersionCode", 0)
        val appPlatform = sharedPrefWrapper.getString("appPlatform", null)
        // Missing strings become empty, except appPlatform, which stays null; a missing version
        // code reads as 0 and becomes the string "0".
        return CookieModel(
            isUserLoggedIn = isUserLoggedIn,
            token = token ?: "",
            xsessionToken = xSessionToken ?: "",
            appVersionName = appVersionName ?: "",
            appVersionCode = appVersionCode.toString(),
            appPlatform = appPlatform
        )
    }

}
