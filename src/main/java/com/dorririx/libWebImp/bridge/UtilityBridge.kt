/*
 * Answers page script's device and app queries by reading each value from WebUtil, AppInfo and
 * DisplayUtils on every call; this class holds no state and caches nothing.
 */
package com.dorririx.libWebImp.bridge

import android.webkit.JavascriptInterface
import app.jsbridge2.DeviceInfoJsBridge
import com.dorririx.common.network.AppInfo
import com.dorririx.common.utils.DisplayUtils
import com.dorririx.common.utils.WebUtil

class UtilityBridge : DeviceInfoJsBridge {

    @JavascriptInterface
    override fun getName(): String {
        return "utilityInterface"
    }

    @JavascriptInterface
    override fun getApplicationPackageName(): String =
        WebUtil.appPackageName
    @JavascriptInterface
    override fun getBuildVersionCode(): Int =
        AppInfo.getInstance().getVersionCode()
    @JavascriptInterface
    override fun getNavigationBarHeight(): Int =
        WebUtil.getNavigationBarHeight()
    @JavascriptInterface
    override fun getScreenDensity(): Int =
        DisplayUtils.densityDpi
    @JavascriptInterface
    override fun getScreenHeight(): Int =
        DisplayUtils.getScreenHeight()
    @JavascriptInterface
    override fun getScreenWidth(): Int =
        DisplayUtils.getScreenWidth()
    @JavascriptInterface
    override fun getStatusBarHeight(): Int =
        WebUtil.getStatusBarHeight()

    @JavascriptInterface
    override fun isKeyguardLocked(): Boolean {
        return WebUtil.isKeyguardLocked2()

    }

    @JavascriptInterface
    override fun isNetworkConnected(): Boolean {
        // This is read again on each call, so script can poll it to notice changes in
        // connectivity.
        return WebUtil.networkConnectionManager.isConnected
    }
}
