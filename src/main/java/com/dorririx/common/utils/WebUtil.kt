/*
 * Groups Android platform lookups. Cookie settings come from the CookieManager singleton, and
 * system bar heights are read from platform dimension resources through a lazily obtained
 * ResourceProvider. The package name and lock-screen state come from FragmentUtils.appContext.
 */
package com.dorririx.common.utils

import android.app.KeyguardManager
import android.content.Context
import android.view.ViewConfiguration
import android.webkit.CookieManager
import android.webkit.WebView
import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import di.NetworkConnectionManager
import resource.ResourceProvider

object WebUtil {
    /**
     * Resolved from its component holder on first access, so that holder must be set up before the
     * bar-height methods run.
     */
    val resourceProvider: ResourceProvider  by lazy { ResourceProviderComponentHolder.component.getResourceProvider() }
    val networkConnectionManager: NetworkConnectionManager by lazy { CommonComponentHolder.getDependencies().networkConnectionManager() }

    @JvmStatic
    fun acceptsCookies(): Boolean {
        return CookieManager.getInstance().acceptCookie()
    }

    @JvmStatic
    fun acceptsThirdPartyCookies(webView: WebView?): Boolean {
        // A null WebView reports false without querying CookieManager.
        return if (webView == null) {
            false
        } else CookieManager.getInstance().acceptThirdPartyCookies(webView)
    }

    fun getNavigationBarHeight(): Int {
        var result = 0
        try {
            val hasMenuKey = ViewConfiguration.get(FragmentUtils.appContext).hasPermanentMenuKey()
            // Devices with a permanent menu key are treated as having no navigation bar, so the
            // height stays 0.
            if (!hasMenuKey) {
                // getIdentifier returns 0 when the platform defines no such dimension, and the
                // check below then keeps the result at 0. Any exception thrown in this block also
                // leaves 0.
                val resourceId = resourceProvider.getResources().getIdentifier("navigation_bar_height", "dimen", "android")
                if (resourceId > 0) {
                    result = resourceProvider.getResources().getDimensionPixelSize(resourceId)
                }
            }
        } catch (ex: Exception) {
            // falls back to 0
        }
        return result
    }

    val appPackageName: String
        get() = FragmentUtils.appContext.packageName

    fun getStatusBarHeight(): Int {
        var result = 0
        try {
            // Same lookup as for the navigation bar but without the menu-key check. The result is
            // 0 when the dimension is absent or an exception is thrown.
            val resourceId = resourceProvider.getResources().getIdentifier("status_bar_height", "dimen", "android")
            if (resourceId > 0) {
                result = resourceProvider.getResources().getDimensionPixelSize(resourceId)
            }
        } catch (ex: Exception) {
            // falls back to 0
        }
        return result
    }


    fun isKeyguardLocked2(): Boolean {
        // Reports whether the lock screen is currently showing, using the application context.
        val km: KeyguardManager = FragmentUtils.appContext.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        return km.isKeyguardLocked()
    }



}
