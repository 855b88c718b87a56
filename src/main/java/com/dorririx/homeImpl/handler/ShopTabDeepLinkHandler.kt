/*
 * Handles shop-tab links and picks the URLs that the shop and home tabs load, each falling back
 * through several sources to a fixed default.
 */
package com.dorririx.homeImpl.handler

import android.net.Uri
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.common.network.AppInfo
import com.dorririx.common.user.UrlConfig
import com.dorririx.libPreference.sharedPref.DorririxPrefs

object ShopTabDeepLinkHandler : RootTabDeepLinkHandler() {
    private const val TAB_KEY = "shopTab"
    override fun getTabKey(): String = TAB_KEY

    private val SHOP_URL = "${UrlConfig.baseUrl}shop?open-ext-full=true&sc=false"
    /**
     * Built once at object initialization, so the version code in it stays fixed for the process.
     */
    private val REWARDS_URL = buildRewardsUrl()

    fun buildRewardsUrl(): String {
        return Uri.parse("https://www.app.example/v2-web/rewards?open-ext-full=true&sc=false&showadd=false&sb=false")
            .buildUpon().apply {
                appendQueryParameter("av", AppInfo.getInstance().versionCode.toString())
                appendQueryParameter("at", "android")
            }.build().toString()
    }

    fun getPendingUrl(): String? = consumePendingUrl()

    /**
     * A null deeplink falls through to the registry URL, but a blank one skips the registry and
     * gives SHOP_URL.
     */
    fun resolveShopUrl(deeplink: String?): String {
        val url = deeplink
            ?: FeatureRegistriesComponentHolder.getComponent().shopTabFeatures
                .shopTabUrl.value?.toString()
        return if (url.isNullOrBlank()) SHOP_URL else url
    }

    /**
     * The pending URL is consumed here, so a later call falls back to the saved pref, then
     * REWARDS_URL.
     */
    fun getHomeTabUrl(): String {
        val url = consumePendingUrl()
            ?: DorririxPrefs.getString("home_tab_url", null)
        return if (url.isNullOrBlank()) REWARDS_URL else url
    }
}
