package com.dorririx.homeImpl.tab

import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.common.utils.DateFormatUtils
import com.dorririx.lib_buzz_api.BuzzPlatformFactory
import app.gating.ExploreTabFeatureFlags
import app.gating.LiveTabFeatures
import app.gating.ShopTabFeatures
import app.gating.WebPageFeatureConfig

object HomeTabs {
    /**
     * Registries are resolved on first use, not when the object loads.
     */
    private val liveTabFeatureRegistry: LiveTabFeatures by lazy { FeatureRegistriesComponentHolder.getComponent().liveTabFeatures }
    private val shopTabFeatureRegistry: ShopTabFeatures by lazy { FeatureRegistriesComponentHolder.getComponent().shopTabFeatures }
    private val TAB_FEED = "feed"
    private val TAB_SHOP = "shopTab"
    private val tabNameList: ArrayList<String> = ArrayList()
    private val webPageFeatReg: WebPageFeatureConfig by lazy { FeatureRegistriesComponentHolder.getComponent().webPageFeatureConfig }
    private val rootTabsFeatReg: ExploreTabFeatureFlags by lazy { FeatureRegistriesComponentHolder.getComponent().exploreTabFeatureFlags }

    val isWebPageTabEnabled: Boolean
        get() = webPageFeatReg.webPageConfig.isEnabled

    val isShopFeatureEnabledNative: Boolean
        get() = FeatureRegistriesComponentHolder.getComponent().shopTabFeatures.shopNativeTab.isEnabled

    val isShopPageEnabled: Boolean
        get() = FeatureRegistriesComponentHolder.getComponent().shopTabFeatures.shopTab.isEnabled

    /**
     * Needs both the flag on and a URL value present.
     */
    val isLiveTabAvailable: Boolean
        get() = liveTabFeatureRegistry.liveTab.isEnabled && liveTabFeatureRegistry.liveTabUrl.value != null

    /**
     * The result comes solely from isPeakTime over the configured peak-time slots.
     */
    fun hasShopUrl(): Boolean {
        return DateFormatUtils.isPeakTime(shopTabFeatureRegistry.shopTabPeakTimeSlots.value?.toString())
    }

    private fun populateTabNames() {
        val buzzPlatform = BuzzPlatformFactory.createPlatform()
        if (buzzPlatform.isReactNativeProductId() || webPageFeatReg.webPageConfig.isEnabled) {
            tabNameList.add(TAB_FEED)
        }
        if (!shopTabFeatureRegistry.shopTab.isEnabled) tabNameList.add(TAB_SHOP)
    }

    fun clearTabNames() {
        tabNameList.clear()
    }

    // Falls back to the flag's default when no tab is selected.
    val defaultTabPosition: Int
        get() = getTabPosition(rootTabsFeatReg.defaultSelectedTab.value.toString())


    fun getTabContent(tabName: String): List<String> {
        return when (tabName) {
            "feed" -> listOf("discover")
            "shopTab" -> {
                listOf(if (isShopPageEnabled) "shop" else "rewards")
            }
            else -> {
                // Only "feed" and "shopTab" have content; any other name throws.
                throw IllegalArgumentException("Position not registered")
            }
        }
    }

    /**
     * Synchronized so two first reads cannot both populate the list and add tabs twice.
     */
    @get:Synchronized
    val tabNames: List<String>
        get() {
            // An empty list is rebuilt on every read, so the flags are re-checked until some tab
            // qualifies; clearTabNames forces the same rebuild.
            if (tabNameList.size == 0) {
                populateTabNames()
            }
            return tabNameList
        }

    fun getTabPosition(tabName: String): Int {
        // Returns -1 when the name is not among the current tabs.
        return this.tabNames.indexOfFirst { it == tabName }
    }
}
