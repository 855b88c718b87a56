/*
 * Exposes the app's feature registries and per-area flag objects through one component interface,
 * so callers read gating state without building it. Most members are abstract and are filled in by
 * the Dagger component that implements this interface. The default functions hand back the
 * matching property, except the vibes one, which builds its own object. Callers reach an instance
 * through FeatureRegistriesComponentHolder.
 */
package com.dorririx.common.feature_registry.di

import app.gating.LanguageFeatures
import app.gating.AdsFeatureFlags
import com.dorririx.lib_gating_api.FeatureRegistry
import com.dorririx.lib_gating_api.MutableFeaturesRegistry
import di.CacheOwner
import app.gating.AgeGatingFeatureFlags
import app.gating.AgeRangeFeatureFlags
import app.gating.AnalyticsWorkerFeatures
import app.gating.AppInitWorkerFeatures
import app.gating.AppLevelFeatures
import app.gating.AuthFeatures
import app.gating.CommerceFeatureConfig
import app.gating.CountryCodeFeatureConfig
import app.gating.CreateTabFeatureConfig
import app.gating.DeeplinkFeatureConfig
import app.gating.DeleteUserFeatureConfig
import app.gating.ExploreTabFeatureFlags
import app.gating.FeatureFlags
import app.gating.GatingFeatures
import app.gating.HomeFeatures
import app.gating.LiveFeatureGates
import app.gating.LiveHostFeatures
import app.gating.LiveRefreshFeatures
import app.gating.LiveTabFeatures
import app.gating.LoaderTextFeatures
import app.gating.StorageFeatures
import app.gating.MainFeatureConfig
import app.gating.ProfileShopFeatures
import app.gating.ShopTabFeatures
import app.gating.SystemFeatureFlags
import app.gating.TermsPrivacyFeatures
import app.gating.WebAnalyticsFeatures
import app.gating.WebPageFeatureConfig
import com.dorririx.homeImpl.vibe.VibesFeatureRegistry

/**
 * Dagger supplies only the abstract members, in FeatureRegistriesComponentImpl; members that have
 * a body here keep that body.
 */
interface FeatureRegistriesComponent : CacheOwner {

    val featureRegistry: FeatureRegistry
    val mutableFeaturesRegistry: MutableFeaturesRegistry

    val ageGatingFeatureFlags: AgeGatingFeatureFlags
    val deleteUserFeatureConfig: DeleteUserFeatureConfig
    val liveFeatureGates: LiveFeatureGates
    val shopTabFeatures: ShopTabFeatures
    val mainFeatureConfig: MainFeatureConfig
    val profileShopFeatures: ProfileShopFeatures
    val featureFlags: FeatureFlags
    val appLevelFeatures: AppLevelFeatures
    val authFeatures: AuthFeatures
    val ageRangeFeatureFlags: AgeRangeFeatureFlags
    val liveTabFeatures: LiveTabFeatures
    val analyticsWorkerFeatures: AnalyticsWorkerFeatures
    val deeplinkFeatureConfig: DeeplinkFeatureConfig
    val webPageFeatureConfig: WebPageFeatureConfig
    val countryCodeFeatureConfig: CountryCodeFeatureConfig
    val systemFeatureFlags: SystemFeatureFlags
    val homeFeatures: HomeFeatures
    val termsPrivacyFeatures: TermsPrivacyFeatures
    val webAnalyticsFeatures: WebAnalyticsFeatures
    val appInitWorkerFeatures: AppInitWorkerFeatures
    val exploreTabFeatureFlags: ExploreTabFeatureFlags
    val createTabFeatureConfig: CreateTabFeatureConfig
    val liveHostFeatures: LiveHostFeatures
    val gatingFeatures: GatingFeatures
    val commerceFeatureConfig: CommerceFeatureConfig
    val loaderTextFeatures: LoaderTextFeatures
    val liveRefreshFeatures: LiveRefreshFeatures

    /**
     * The return type is written fully qualified because app.gating.FeedFeatures is not among the
     * imports, and its name differs from the function's.
     */
    fun bffFeatureRegistry(): app.gating.FeedFeatures

    /**
     * Abstract, so Dagger must find a binding for StorageFeatures in the module or dependencies,
     * or the component does not compile.
     */
    fun storageFeatReg(): StorageFeatures

    /** The live page's language sheet flags. */
    fun languageSelectionFeatReg(): LanguageFeatures

    /** The registries in the function forms explore and the live screens call. */
    fun liveTabFeatureRegistry(): LiveTabFeatures = liveTabFeatures

    /**
     * Returns the same object as appLevelFeatures, so flags read either way agree.
     */
    fun appGatingFeatureRegistry(): AppLevelFeatures = appLevelFeatures

    /**
     * Has a body, so Dagger does not provide it: each call makes a new VibesFeatureRegistry, and
     * no state is shared between the objects two calls return.
     */
    fun vibesFeatureRegistry(): VibesFeatureRegistry = VibesFeatureRegistry()

    /** The live page's flags in the form the live pager and provider call. */
    fun liveConfigFeatureRegistry(): LiveFeatureGates = liveFeatureGates

    /** The ad flags (banner ads, explore's banner) that the explore page reads. */
    fun adsFeatureRegistry(): AdsFeatureFlags

}
