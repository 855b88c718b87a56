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

    @get:JavascriptInterface
    override val applicationPackageName: String
        get() = WebUtil.appPackageName
    @get:JavascriptInterface
    override val buildVersionCode: Int
        get() = AppInfo.getInstance().getVersionCode()
    @get:JavascriptInterface
    override val navigationBarHeight: Int
        get() = WebUtil.getNavigationBarHeight()
    @get:JavascriptInterface
    override val screenDensity: Int
        get() = DisplayUtils.densityDpi
    @get:JavascriptInterface
    override val screenHeight: Int
        get() = DisplayUtils.getScreenHeight()
    @get:JavascriptInterface
    override val screenWidth: Int
        get() = DisplayUtils.getScreenWidth()
    @get:JavascriptInterface
    override val statusBarHeight: Int
        get() = WebUtil.getStatusBarHeight()

    @JavascriptInterface
    override fun isKeyguardLocked(): Boolean {
        return WebUtil.isKeyguardLocked()

    }

    @JavascriptInterface
    override fun isNetworkConnected(): Boolean {
        return WebUtil.getNetworkConnectionManager().isConnected()
    }
}
