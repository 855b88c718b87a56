/*
 * Builds and caches the ordered list of bottom-navigation tab ids for the home screen, choosing
 * each tab from feature-registry flags, a creation gate and the signed-in user. The list is filled
 * lazily on the first getTabs call and kept in one shared list until clearTabs empties it, so flag
 * or user changes only show after a clear. Position lookups, live-tab items and the current-tab
 * position all read through getTabs, so any of them can trigger the build. Registries and config
 * are fetched from component holders on first use.
 */
package com.dorririx.appComponent.adapters

import com.dorririx.appComponent.model.UserSession
import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.common.extentions.getOrNullAt
import com.dorririx.common.extentions.indexOfFirstOrNull
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.common.utils.UrlValidator
import com.dorririx.core.R
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import config.LiveRevampConfig
import gating.CreationGate
import registry.AppGatingFeatureRegistry
import registry.CreationTabFeatureRegistry
import registry.HideLiveTabFeatureRegistry
import registry.LiveTabFeatureRegistry
import registry.RootTabsFeatureRegistry
import registry.ShopTabFeatureRegistry
import registry.WebPageFeatureRegistry
import resource.ResourceProvider
import java.util.Locale

object HomeTabs {

    private val resourceProvider: ResourceProvider by lazy {
        ResourceProviderComponentHolder.component().resourceProvider()
    }
    private val revampConfig: LiveRevampConfig by lazy {
        // The non-null assertion throws on first access if the component provider is missing or
        // returns null.
        CommonComponentHolder.componentProvider?.invoke()?.liveRevampConfig()!!
    }

    private val liveTabFeatureRegistry: LiveTabFeatureRegistry by lazy {
        FeatureRegistriesComponentHolder.component().liveTabFeatureRegistry()
    }
    private val shopTabFeatureRegistry: ShopTabFeatureRegistry by lazy {
        FeatureRegistriesComponentHolder.component().shopTabFeatureRegistry()
    }
    private val appGatingFeatureRegistry: AppGatingFeatureRegistry by lazy {
        FeatureRegistriesComponentHolder.component().appGatingFeatureRegistry()
    }
    /**
     * Shared state: an empty list means "not built yet", and the order of adds fixes each tab's
     * position.
     */
    private val tabNames = ArrayList<String>()
    private val hideLiveTabFeatureRegistry: HideLiveTabFeatureRegistry by lazy { FeatureRegistriesComponentHolder.component().hideLiveTabFeatureRegistry() }
    private val webPageFeatureRegistry: WebPageFeatureRegistry by lazy { FeatureRegistriesComponentHolder.component().webPageFeatureRegistry() }
    private val creationTabFeatureRegistry: CreationTabFeatureRegistry by lazy { FeatureRegistriesComponentHolder.component().creationTabFeatureRegistry() }
    private val rootTabsFeatureRegistry: RootTabsFeatureRegistry by lazy { FeatureRegistriesComponentHolder.component().rootTabsFeatureRegistry() }

    /**
     * Appends without clearing, so it must only run on an empty list, which getTabs ensures. For
     * example, with live hidden, feed and destination off, creation allowed and shop shown, the
     * result is creationTab at 0, shopTab at 1 and profileTab at 2.
     */
    private fun populateTabs() {

        if (getHideLiveTabRegistry().hideLiveTab().isEnabled().not()) {
            tabNames.add("liveTab")
        }
        if (getWebPageRegistry().feedTab().isEnabled()) {
            tabNames.add("feed")
        }
        // The forced flag adds the destination tab even when its feature flag is off.
        if (getRootTabsRegistry().destinationTab().isEnabled() || getRootTabsRegistry().isDestinationTabForced()) {
            tabNames.add("destinationTab")
        }

        // showForAll skips the user checks; otherwise a signed-in user needs either an open gate
        // or creator status, and a signed-out user gets no creation tab.
        if (getCreationTabRegistry().showForAll().isEnabled()) {
            addCreationTab()
        } else if (UserSession.getInstance().currentUser() != null) {
            if (CreationGate.isOpenToAll()) {
                addCreationTab()
            } else {
                val user = UserSession.getInstance().currentUser()
                if (user?.isCreator() == true) {
                    addCreationTab()
                }
            }
        }

        if (getShopTabRegistry().hideShopTab().isEnabled().not()) {
            tabNames.add("shopTab")
        }
        // Appended unconditionally, so profileTab is always the last tab.
        tabNames.add("profileTab")
    }

    /**
     * The next getTabs call rebuilds the list from current flags; unlike getTabs, this method is
     * not synchronized.
     */
    fun clearTabs() {
        tabNames.clear()
    }

    fun getCurrentTabPosition(): Int {
        // Falls back to the string form of the registry default when no value is set; the result
        // is -1 when that tab is absent, e.g. a default of "shopTab" while the shop tab is hidden.
        val tabId = getRootTabsRegistry().defaultTab().value() ?: getRootTabsRegistry().defaultTab().defaultValue().toString()
        val position = getTabPosition(tabId)
        return position
    }

    /**
     * liveTab only has aliases while hasLiveTabUrl holds; profileTab, creationTab and unknown
     * names throw.
     */
    fun getTabAliases(tabName: String) = when (tabName) {
        "feed" -> listOf("discover")
        "liveTab" -> if (hasLiveTabUrl()) listOf("watchlive", "live") else emptyList()
        "destinationTab" -> listOf("exploretab", "explore","watchlive")
        "shopTab" -> listOf(if (isShopVariant()) "shop" else "rewards")
        else -> throw IllegalArgumentException("Position not registered")
    }

    fun createLiveTabItem(position: Int, isSelected: Boolean): FollowListener {
        // An out-of-range position yields null from getOrNullAt and so also throws.
        if (getTabs().getOrNullAt(position) != "liveTab") throw IllegalArgumentException("Position not registered")
        // Both states share the label and tag and differ only in icon and text color; the icon
        // pair also depends on the revamp flag.
        return when (isSelected) {
            true -> FollowListener(
                if (getRevampConfig().isRevampEnabled()) R.drawable.ic_live_selected_new else R.drawable.ic_live_tab_active,
                getResourceProvider().getString(com.dorririx.platform.R.string.live).uppercase(Locale.ROOT),
                "bottom_live_tab",
                com.dorririx.common.R.color.white
            )
            false -> FollowListener(
                if (getRevampConfig().isRevampEnabled()) R.drawable.ic_live_unselected_new else R.drawable.ic_live_tab_inactive,
                getResourceProvider().getString(com.dorririx.platform.R.string.live).uppercase(Locale.ROOT),
                "bottom_live_tab",
                com.dorririx.common.R.color.tab_unselected_text_color
            )
        }
    }

    fun getWebPageUrl(): String {
        // Uses liveTabUrl, not the liveTabWebUrl entry checked by isLiveTabUrlValid.
        val liveTabId = getLiveTabRegistry().liveTabUrl().value() ?: getLiveTabRegistry().liveTabUrl().defaultValue().toString()
        return liveTabId
    }

    /**
     * Locks on the HomeTabs object and returns the shared backing list itself, so a later
     * clearTabs empties what callers hold.
     */
    @Synchronized
    fun getTabs(): List<String> {
        if (tabNames.size == 0) populateTabs()
        return tabNames
    }

    fun getTabPosition(tabName: String) = getTabs().indexOfFirstOrNull { it == tabName } ?: -1

    fun hasLiveTabUrl() =
        getLiveTabRegistry().liveTab().isEnabled() && getLiveTabRegistry().liveTabUrl().value() != null

    /**
     * Reads the registry from the component on every call instead of using the cached field.
     */
    fun isShopTabEnabled() =
        FeatureRegistriesComponentHolder.component().shopTabFeatureRegistry().shopTab().isEnabled()

    fun isShopVariant() =
        FeatureRegistriesComponentHolder.component().shopTabFeatureRegistry().shopVariant().isEnabled()

    fun isLiveTabAt(position: Int) = getTabs().getOrNullAt(position) == "liveTab"

    private fun addCreationTab() {
        // Final check on every path: the app-level creation gate must be enabled for the tab to
        // appear.
        if (getAppGatingRegistry().creationGate().isEnabled()) {
            tabNames.add("creationTab")
        }
    }

    fun isFeedEnabled() = getWebPageRegistry().feedTab().isEnabled()

    fun isLiveTabUrlValid(): Boolean {
        return UrlValidator.isValid(getLiveTabRegistry().liveTabWebUrl().value())
    }

    fun isShopUrlValid(): Boolean {
        return UrlValidator.isValid(getShopTabRegistry().shopUrl().value())
    }

    private fun getLiveTabRegistry(): LiveTabFeatureRegistry {
        return liveTabFeatureRegistry
    }

    private fun getShopTabRegistry(): ShopTabFeatureRegistry = shopTabFeatureRegistry

    private fun getResourceProvider(): ResourceProvider = resourceProvider
    private fun getRevampConfig(): LiveRevampConfig = revampConfig

    private fun getAppGatingRegistry(): AppGatingFeatureRegistry = appGatingFeatureRegistry

    private fun getHideLiveTabRegistry(): HideLiveTabFeatureRegistry = hideLiveTabFeatureRegistry

    private fun getWebPageRegistry(): WebPageFeatureRegistry = webPageFeatureRegistry

    private fun getCreationTabRegistry(): CreationTabFeatureRegistry = creationTabFeatureRegistry

    private fun getRootTabsRegistry(): RootTabsFeatureRegistry = rootTabsFeatureRegistry
}
