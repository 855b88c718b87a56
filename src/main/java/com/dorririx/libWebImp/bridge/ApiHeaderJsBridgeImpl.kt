/*
 * Hands JavaScript the values used for request headers, each one returned as a single value from a
 * method marked @JavascriptInterface. Client info and country code come first from a lazily
 * resolved analytics feature config and fall back to ClientInfo and SharedPrefs when it returns
 * null. The other values come from the user, app-id and auth-token singletons, or are fixed
 * strings.
 */
package com.dorririx.libWebImp.bridge

import android.webkit.JavascriptInterface
import com.dorririx.common.auth.AuthTokenManager
import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.common.gson.GsonParser
import com.dorririx.common.network.AppIdManager
import com.dorririx.common.network.ClientInfo
import com.dorririx.common.user.UserManager
import com.dorririx.libPreference.sharedPref.SharedPrefs
import config.AnalyticsFeatureConfig
import on.ApiHeaderJsBridge

class ApiHeaderJsBridgeImpl : ApiHeaderJsBridge {

    /**
     * Resolved on the first call to clientInfo or countryCode. If no component provider is
     * registered by then, the !! throws NullPointerException inside that call.
     */
    private val analyticsFeatureConfig: AnalyticsFeatureConfig by lazy {
        CommonComponentHolder.getComponentProvider()!!.invoke().getAnalyticsFeatureConfig()
    }

    @JavascriptInterface
    override fun getName(): String {
        return "apiHeadersBridge"
    }

    @JavascriptInterface
    override fun clientInfo(): String {
        return analyticsFeatureConfig.getClientInfo()?: ClientInfo.getClientInfo()
    }

    @JavascriptInterface
    override fun device(): String? {
        return "app"
    }

    @JavascriptInterface
    override fun platform(): String? {
        return "android"
    }

    @JavascriptInterface
    override fun userId(): String? {
        return UserManager.getInstance().getUserId()
    }

    @JavascriptInterface
    override fun guestId(): String {
        return AppIdManager.getInstance().orUpdateAPPID
    }

    @JavascriptInterface
    override fun authTokens(): String? {
        // The page gets the auth tokens as one JSON string from GsonParser rather than as an
        // object.
        return GsonParser.toJson(AuthTokenManager.getAuthTokens())
    }

    @JavascriptInterface
    override fun countryCode(): String? {
        return analyticsFeatureConfig.getCountryCode()?: SharedPrefs.getCountryCode()
    }
}
