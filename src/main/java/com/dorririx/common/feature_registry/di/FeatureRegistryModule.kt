/*
 * Builds the feature-gating objects and the feature registry that a dependency graph wires
 * together. Each feature provider takes a SharedPreferences from provideSharedPreferences, a
 * FeatureMapHolder from createFeatureHolder and a FeatureEnvironment, and constructs a new feature
 * object from them on every call. buildFeatureRegistry requires all of those feature objects plus
 * the holder and environment. It returns a mutable registry for debug builds and a plain one
 * otherwise. asMutableRegistry narrows that result for callers that need write access. The class
 * keeps no state beyond the preferences file name, so whoever calls these methods decides which
 * instances are shared.
 */
package com.dorririx.common.feature_registry.di

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import app.gating.AdsFeatureFlags
import app.gating.AgeGatingFeatureFlags
import app.gating.AgeRangeFeatureFlags
import app.gating.AnalyticsWorkerFeatures
import app.gating.AppInitWorkerFeatures
import app.gating.AppLevelFeatures
import app.gating.AuthFeatures
import app.gating.CheckoutFeatures
import app.gating.CommerceFeatureConfig
import app.gating.CountryCodeFeatureConfig
import app.gating.CreateTabFeatureConfig
import app.gating.DeeplinkFeatureConfig
import app.gating.DeleteUserFeatureConfig
import app.gating.ExploreTabFeatureFlags
import app.gating.FeatureFlags
import app.gating.FeedFeatures
import app.gating.GatingFeatures
import app.gating.HomeFeatures
import app.gating.LanguageFeatures
import app.gating.LiveFeatureGates
import app.gating.LiveHostFeatures
import app.gating.LivePwaFeatures
import app.gating.LiveRefreshFeatures
import app.gating.LiveTabFeatures
import app.gating.LiveTabHiddenFeatures
import app.gating.LoaderTextFeatures
import app.gating.StorageFeatures
import app.gating.MainFeatureConfig
import app.gating.NativeCartFeatureConfig
import app.gating.PremiumStreamFeatureFlags
import app.gating.ProductTilesFeatureFlags
import app.gating.ProfileShopFeatures
import app.gating.ShopTabFeatures
import app.gating.SystemFeatureFlags
import app.gating.TermsPrivacyFeatures
import app.gating.WebAnalyticsFeatures
import app.gating.WebPageFeatureConfig
import com.dorririx.lib_gating_api.FeatureEnvironment
import com.dorririx.lib_gating_api.FeatureObserverHub
import com.dorririx.lib_gating_api.FeatureRegistry
import com.dorririx.lib_gating_api.MutableFeaturesRegistry
import com.dorririx.lib_gating_api.PreferenceFeatureRegistry
import com.dorririx.lib_gating_impl.FeatureMapHolder

/**
 * No method caches its result here, so calling a feature provider twice yields two separate
 * objects unless the caller keeps the first one.
 */
class FeatureRegistryModule {
    /**
     * Name of the preferences file opened by provideSharedPreferences. Renaming it opens a
     * different file, so values already saved under the old name would no longer be read.
     */
    private val configPrefsName = "config_pref"

    /**
     * Like every feature provider below, this passes its arguments to the constructor in the order
     * environment, prefs, holder, which is not the parameter order. A new provider has to follow
     * the constructor's order, not its own.
     */
    fun provideLiveTabFeature(prefs: SharedPreferences, featureHolder: FeatureMapHolder, environment: FeatureEnvironment): LiveTabFeatures = LiveTabFeatures(environment, prefs, featureHolder)

    fun provideLoaderTextFeature(prefs: SharedPreferences, featureHolder: FeatureMapHolder, environment: FeatureEnvironment): LoaderTextFeatures = LoaderTextFeatures(environment, prefs, featureHolder)

    fun provideStorageFeature(prefs: SharedPreferences, featureHolder: FeatureMapHolder, environment: FeatureEnvironment): StorageFeatures = StorageFeatures(environment, prefs, featureHolder)
    /**
     * The cast holds for a registry made by MutableFeaturesRegistry.create, which
     * buildFeatureRegistry uses only when environment.isDebugBuild is true. A registry of any
     * other type makes this cast throw ClassCastException.
     */
    fun asMutableRegistry(featureRegistry: FeatureRegistry): MutableFeaturesRegistry = featureRegistry as MutableFeaturesRegistry

    /**
     * Returns GatingFeatures, which buildFeatureRegistry receives as networkFeatReg. The method
     * name and the type differ, so wiring has to go by the return type.
     */
    fun provideNetworkFeature(prefs: SharedPreferences, featureHolder: FeatureMapHolder, environment: FeatureEnvironment): GatingFeatures = GatingFeatures(environment, prefs, featureHolder)

    /**
     * Returns SystemFeatureFlags, taken by buildFeatureRegistry as numeralSystemFeatReg.
     */
    fun provideNumeralSystemFeature(prefs: SharedPreferences, featureHolder: FeatureMapHolder, environment: FeatureEnvironment): SystemFeatureFlags = SystemFeatureFlags(environment, prefs, featureHolder)

    fun providePremiumLiveStreamFeature(prefs: SharedPreferences, featureHolder: FeatureMapHolder, environment: FeatureEnvironment): PremiumStreamFeatureFlags = PremiumStreamFeatureFlags(environment, prefs, featureHolder)

    fun provideProductTilesFeature(prefs: SharedPreferences, featureHolder: FeatureMapHolder, environment: FeatureEnvironment): ProductTilesFeatureFlags = ProductTilesFeatureFlags(environment, prefs, featureHolder)

    /**
     * Returns ExploreTabFeatureFlags, taken by buildFeatureRegistry as rootTabsFeatReg.
     */
    fun provideRootTabsFeature(prefs: SharedPreferences, featureHolder: FeatureMapHolder, environment: FeatureEnvironment): ExploreTabFeatureFlags = ExploreTabFeatureFlags(environment, prefs, featureHolder)


    fun provideShopTabFeature(prefs: SharedPreferences, featureHolder: FeatureMapHolder, environment: FeatureEnvironment): ShopTabFeatures = ShopTabFeatures(environment, prefs, featureHolder)

    fun provideTermsPrivacyFeature(prefs: SharedPreferences, featureHolder: FeatureMapHolder, environment: FeatureEnvironment): TermsPrivacyFeatures = TermsPrivacyFeatures(environment, prefs, featureHolder)


    /**
     * Returns CheckoutFeatures, which buildFeatureRegistry takes as themeIdFeatReg.
     */
    fun provideThemeIdFeature(prefs: SharedPreferences, featureHolder: FeatureMapHolder, environment: FeatureEnvironment): CheckoutFeatures = CheckoutFeatures(environment, prefs, featureHolder)

    /**
     * Returns HomeFeatures, the first entry buildFeatureRegistry puts in its array, under the name
     * toggleFeatReg.
     */
    fun provideToggleFeature(prefs: SharedPreferences, featureHolder: FeatureMapHolder, environment: FeatureEnvironment): HomeFeatures = HomeFeatures(environment, prefs, featureHolder)

    /**
     * Returns FeatureFlags, taken by buildFeatureRegistry as vibesFeatReg.
     */
    fun provideVibesFeature(prefs: SharedPreferences, featureHolder: FeatureMapHolder, environment: FeatureEnvironment): FeatureFlags = FeatureFlags(environment, prefs, featureHolder)

    fun provideWebPageFeature(prefs: SharedPreferences, featureHolder: FeatureMapHolder, environment: FeatureEnvironment): WebPageFeatureConfig =
        WebPageFeatureConfig(environment, prefs, featureHolder)

    /**
     * Each call constructs a new FeatureMapHolder. Every feature provider and buildFeatureRegistry
     * takes a holder as a parameter, so the objects are built against whichever instance the
     * caller passes. Two different holders are never linked by this class.
     */
    fun createFeatureHolder(): FeatureMapHolder = FeatureMapHolder()

    fun provideAdConfigFeature(prefs: SharedPreferences, featureHolder: FeatureMapHolder, environment: FeatureEnvironment): AdsFeatureFlags = AdsFeatureFlags(environment, prefs, featureHolder)

    fun provideAgeGatingFeature(prefs: SharedPreferences, featureHolder: FeatureMapHolder, environment: FeatureEnvironment): AgeGatingFeatureFlags = AgeGatingFeatureFlags(environment, prefs, featureHolder)

    fun provideAgeRangesFeature(prefs: SharedPreferences, featureHolder: FeatureMapHolder, environment: FeatureEnvironment): AgeRangeFeatureFlags = AgeRangeFeatureFlags(environment, prefs, featureHolder)

    fun provideAnalyticsWorkerFeature(prefs: SharedPreferences, featureHolder: FeatureMapHolder, environment: FeatureEnvironment): AnalyticsWorkerFeatures =
        AnalyticsWorkerFeatures(environment, prefs, featureHolder)

    fun provideAppGatingFeature(prefs: SharedPreferences, featureHolder: FeatureMapHolder, environment: FeatureEnvironment): AppLevelFeatures = AppLevelFeatures(environment, prefs, featureHolder)

    fun provideAppInitWorkerFeature(prefs: SharedPreferences, featureHolder: FeatureMapHolder, environment: FeatureEnvironment): AppInitWorkerFeatures =
        AppInitWorkerFeatures(environment, prefs, featureHolder)

    fun provideAuthScreensFeature(prefs: SharedPreferences, featureHolder: FeatureMapHolder, environment: FeatureEnvironment): AuthFeatures = AuthFeatures(environment, prefs, featureHolder)

    /**
     * Returns FeedFeatures, passed to buildFeatureRegistry as bffFeatReg.
     */
    fun provideBffFeature(prefs: SharedPreferences, featureHolder: FeatureMapHolder, environment: FeatureEnvironment): FeedFeatures = FeedFeatures(environment, prefs, featureHolder)

    /**
     * Returns MainFeatureConfig, taken by buildFeatureRegistry as buzzFeatReg.
     */
    fun provideBuzzFeature(prefs: SharedPreferences, featureHolder: FeatureMapHolder, environment: FeatureEnvironment): MainFeatureConfig = MainFeatureConfig(environment, prefs, featureHolder)

    fun provideCommerceFeature(prefs: SharedPreferences, featureHolder: FeatureMapHolder, environment: FeatureEnvironment): CommerceFeatureConfig = CommerceFeatureConfig(environment, prefs, featureHolder)

    fun provideCommerceNativeFeature(prefs: SharedPreferences, featureHolder: FeatureMapHolder, environment: FeatureEnvironment): NativeCartFeatureConfig =
        NativeCartFeatureConfig(environment, prefs, featureHolder)

    /**
     * The return inside apply exits provideSharedPreferences itself with the preferences object,
     * so the block only hands that object back. MODE_PRIVATE limits the file to this app. Android
     * returns the same instance for the same name within a process, so repeated calls share one
     * set of stored values.
     */
    fun provideSharedPreferences(application: Application): SharedPreferences {
        application.getSharedPreferences(configPrefsName, Context.MODE_PRIVATE).apply {
            return this
        }
    }

    fun provideCountryCodeFeature(prefs: SharedPreferences, featureHolder: FeatureMapHolder, environment: FeatureEnvironment): CountryCodeFeatureConfig =
        CountryCodeFeatureConfig(environment, prefs, featureHolder)

    fun provideCreationTabFeature(prefs: SharedPreferences, featureHolder: FeatureMapHolder, environment: FeatureEnvironment): CreateTabFeatureConfig =
        CreateTabFeatureConfig(environment, prefs, featureHolder)

    fun provideDeeplinkRedirectionFeature(prefs: SharedPreferences, featureHolder: FeatureMapHolder, environment: FeatureEnvironment): DeeplinkFeatureConfig =
        DeeplinkFeatureConfig(environment, prefs, featureHolder)

    fun provideDeleteUserFeature(prefs: SharedPreferences, featureHolder: FeatureMapHolder, environment: FeatureEnvironment): DeleteUserFeatureConfig =
        DeleteUserFeatureConfig(environment, prefs, featureHolder)

    fun provideDynamicLiveRefreshFeature(prefs: SharedPreferences, featureHolder: FeatureMapHolder, environment: FeatureEnvironment): LiveRefreshFeatures =
        LiveRefreshFeatures(environment, prefs, featureHolder)

    /**
     * Returns WebAnalyticsFeatures, which buildFeatureRegistry takes as externalPartnerConfigReg.
     */
    fun provideExternalPartnerConfig(prefs: SharedPreferences, featureHolder: FeatureMapHolder, environment: FeatureEnvironment): WebAnalyticsFeatures =
        WebAnalyticsFeatures(environment, prefs, featureHolder)

    /**
     * Every feature object is a required argument, so all of them must be constructed before the
     * registry can be created. The registry itself is created only from environment, a new
     * FeatureObserverHub and featureHolder, and none of the feature objects is handed to it in
     * this method. Adding a feature means adding a parameter here and an entry in the array below.
     */
    fun buildFeatureRegistry(
        toggleFeatReg: HomeFeatures,
        livePWAFeatReg: LivePwaFeatures,
        liveFeatReg: LiveFeatureGates,
        dynamicLiveRefreshFeatReg: LiveRefreshFeatures,
        commerceFeatReg: CommerceFeatureConfig,
        liveTabFeatReg: LiveTabFeatures,
        shopTabFeatReg: ShopTabFeatures,
        countryCodeFeatReg: CountryCodeFeatureConfig,
        deleteUserFeatReg: DeleteUserFeatureConfig,
        appInitWorkerFeatReg: AppInitWorkerFeatures,
        themeIdFeatReg: CheckoutFeatures,
        productTilesFeatReg: ProductTilesFeatureFlags,
        commerceNativeFeatReg: NativeCartFeatureConfig,
        adConfigFeatReg: AdsFeatureFlags,
        liveHostFeatReg: LiveHostFeatures,
        bffFeatReg: FeedFeatures,
        analyticsWorkerFeatReg: AnalyticsWorkerFeatures,
        premiumLiveStreamFeatReg: PremiumStreamFeatureFlags,
        deeplinkRedirectionFeatReg: DeeplinkFeatureConfig,
        featureHolder: FeatureMapHolder,
        ageGatingFeatReg: AgeGatingFeatureFlags,
        termsPrivacyFeatReg: TermsPrivacyFeatures,
        numeralSystemFeatReg: SystemFeatureFlags,
        appGatingFeatReg: AppLevelFeatures,
        authScreensFeatReg: AuthFeatures,
        ageRangesFeatReg: AgeRangeFeatureFlags,
        langSelectFeatReg: LanguageFeatures,
        loaderTextFeatReg: LoaderTextFeatures,
        vibesFeatReg: FeatureFlags,
        networkFeatReg: GatingFeatures,
        hideLiveTabFeatReg: LiveTabHiddenFeatures,
        webPageFeatReg: WebPageFeatureConfig,
        creationTabFeatReg: CreateTabFeatureConfig,
        rootTabsFeatReg: ExploreTabFeatureFlags,
        guestConfigFeatReg: ProfileShopFeatures,
        buzzFeatReg: MainFeatureConfig,
        externalPartnerConfigReg: WebAnalyticsFeatures,
        environment: FeatureEnvironment
    ): FeatureRegistry {

        // The declared element type makes every entry a PreferenceFeatureRegistry at compile time,
        // so listing a feature type that does not extend it fails the build.
        val featureConfigs: Array<out PreferenceFeatureRegistry> = arrayOf(
            toggleFeatReg,
            livePWAFeatReg,
            liveFeatReg,
            dynamicLiveRefreshFeatReg,
            commerceFeatReg,
            liveTabFeatReg,
            shopTabFeatReg,
            countryCodeFeatReg,
            deleteUserFeatReg,
            appInitWorkerFeatReg,
            themeIdFeatReg,
            productTilesFeatReg,
            commerceNativeFeatReg,
            adConfigFeatReg,
            liveHostFeatReg,
            bffFeatReg,
            analyticsWorkerFeatReg,
            premiumLiveStreamFeatReg,
            deeplinkRedirectionFeatReg,
            ageGatingFeatReg,
            termsPrivacyFeatReg,
            numeralSystemFeatReg,
            appGatingFeatReg,
            authScreensFeatReg,
            ageRangesFeatReg,
            langSelectFeatReg,
            loaderTextFeatReg,
            vibesFeatReg,
            networkFeatReg,
            hideLiveTabFeatReg,
            webPageFeatReg,
            creationTabFeatReg,
            rootTabsFeatReg,
            guestConfigFeatReg,
            buzzFeatReg,
            externalPartnerConfigReg
        )
        // The collection built from the registries is not used further
        featureConfigs.toList()

        // isDebugBuild selects the registry: true gives MutableFeaturesRegistry.create, which
        // asMutableRegistry depends on, and false gives FeatureRegistry.create. Each call builds
        // its own FeatureObserverHub from a default Builder, and this class keeps no reference to
        // it.
        return if (environment.isDebugBuild) MutableFeaturesRegistry.create(environment, FeatureObserverHub.Builder().build(), featureHolder) else FeatureRegistry.create(environment, FeatureObserverHub.Builder().build(), featureHolder)
    }

    /**
     * Returns ProfileShopFeatures, which buildFeatureRegistry takes as guestConfigFeatReg.
     */
    fun provideGuestConfigFeature(prefs: SharedPreferences, featureHolder: FeatureMapHolder, environment: FeatureEnvironment): ProfileShopFeatures =
        ProfileShopFeatures(environment, prefs, featureHolder)

    /**
     * Returns LiveTabHiddenFeatures, taken by buildFeatureRegistry as hideLiveTabFeatReg.
     */
    fun provideHideLiveTabFeature(prefs: SharedPreferences, featureHolder: FeatureMapHolder, environment: FeatureEnvironment): LiveTabHiddenFeatures =
        LiveTabHiddenFeatures(environment, prefs, featureHolder)

    /**
     * Returns LanguageFeatures, taken by buildFeatureRegistry as langSelectFeatReg.
     */
    fun provideLangSelectFeature(prefs: SharedPreferences, featureHolder: FeatureMapHolder, environment: FeatureEnvironment): LanguageFeatures =
        LanguageFeatures(environment, prefs, featureHolder)

    /**
     * Builds LiveFeatureGates from the same three inputs. buildFeatureRegistry takes it as
     * liveFeatReg and lists it third in its array.
     */
    fun provideLiveFeature(prefs: SharedPreferences, featureHolder: FeatureMapHolder, environment: FeatureEnvironment): LiveFeatureGates = LiveFeatureGates(environment, prefs, featureHolder)

    /**
     * Returns LiveHostFeatures, which buildFeatureRegistry takes as liveHostFeatReg.
     */
    fun provideLiveHostFeature(prefs: SharedPreferences, featureHolder: FeatureMapHolder, environment: FeatureEnvironment): LiveHostFeatures = LiveHostFeatures(environment, prefs, featureHolder)

    /**
     * Returns LivePwaFeatures, which buildFeatureRegistry takes as livePWAFeatReg and lists second
     * in its array.
     */
    fun provideLivePwaFeature(prefs: SharedPreferences, featureHolder: FeatureMapHolder, environment: FeatureEnvironment): LivePwaFeatures = LivePwaFeatures(environment, prefs, featureHolder)
}
