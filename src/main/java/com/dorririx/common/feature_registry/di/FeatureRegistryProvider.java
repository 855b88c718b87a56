/*
 * Turns 38 separately provided inputs, 36 feature objects plus a FeatureMapHolder and a
 * FeatureEnvironment, into one FeatureRegistry by calling
 * FeatureRegistryModule.buildFeatureRegistry. The constructor and create only store the providers;
 * nothing is resolved until get(). get() pulls each input from its provider and passes the values
 * to proxyProvide, the static step that calls the module and rejects a null result. The
 * constructor, create, get, proxyProvide and the module call share one positional order. Each
 * input has a distinct type, so these lists must be edited together or the code will not compile.
 */
package com.dorririx.common.feature_registry.di;

import app.gating.AdsFeatureFlags;
import app.gating.AgeGatingFeatureFlags;
import app.gating.AgeRangeFeatureFlags;
import app.gating.AnalyticsWorkerFeatures;
import app.gating.AppInitWorkerFeatures;
import app.gating.AppLevelFeatures;
import app.gating.AuthFeatures;
import app.gating.CheckoutFeatures;
import app.gating.CommerceFeatureConfig;
import app.gating.CountryCodeFeatureConfig;
import app.gating.CreateTabFeatureConfig;
import app.gating.DeeplinkFeatureConfig;
import app.gating.DeleteUserFeatureConfig;
import app.gating.ExploreTabFeatureFlags;
import app.gating.FeatureFlags;
import app.gating.FeedFeatures;
import app.gating.GatingFeatures;
import app.gating.HomeFeatures;
import app.gating.LanguageFeatures;
import app.gating.LiveFeatureGates;
import app.gating.LiveHostFeatures;
import app.gating.LivePwaFeatures;
import app.gating.LiveRefreshFeatures;
import app.gating.LiveTabFeatures;
import app.gating.LiveTabHiddenFeatures;
import app.gating.LoaderTextFeatures;
import app.gating.MainFeatureConfig;
import app.gating.NativeCartFeatureConfig;
import app.gating.PremiumStreamFeatureFlags;
import app.gating.ProductTilesFeatureFlags;
import app.gating.ProfileShopFeatures;
import app.gating.ShopTabFeatures;
import app.gating.SystemFeatureFlags;
import app.gating.TermsPrivacyFeatures;
import app.gating.WebAnalyticsFeatures;
import app.gating.WebPageFeatureConfig;

import com.dorririx.lib_gating_api.FeatureEnvironment;
import com.dorririx.lib_gating_api.FeatureRegistry;
import com.dorririx.lib_gating_impl.FeatureMapHolder;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Implements Provider<FeatureRegistry> with no caching of its own: each get() builds a new
 * registry from whatever the input providers return. EngagementScope wraps it in DoubleCheck to
 * keep one registry per component.
 */
public final class FeatureRegistryProvider implements Provider<FeatureRegistry> {
  /**
   * The module whose buildFeatureRegistry does the actual assembly; get() calls it on every
   * request.
   */
  private final FeatureRegistryModule module;

  /**
   * Each field from here down is stored unchanged by the constructor and only read in get(). None
   * is checked for null, so a null provider surfaces as a NullPointerException at the first get()
   * rather than at construction.
   */
  private final Provider<HomeFeatures> homeFeaturesProvider;

  /**
   * In EngagementScope, the LivePwa, Checkout, ProductTiles, NativeCart, PremiumStream and
   * LiveTabHidden features have no accessor, so this class is their only consumer there.
   */
  private final Provider<LivePwaFeatures> livePwaFeaturesProvider;

  /**
   * EngagementScope fills this from RegistryStoreFactory, which calls the module's
   * provideLiveFeature.
   */
  private final Provider<LiveFeatureGates> liveFeatureGatesProvider;

  private final Provider<LiveRefreshFeatures> liveRefreshFeaturesProvider;

  private final Provider<CommerceFeatureConfig> commerceFeatureConfigProvider;

  private final Provider<LiveTabFeatures> liveTabFeaturesProvider;

  private final Provider<ShopTabFeatures> shopTabFeaturesProvider;

  private final Provider<CountryCodeFeatureConfig> countryCodeFeatureConfigProvider;

  private final Provider<DeleteUserFeatureConfig> deleteUserFeatureConfigProvider;

  private final Provider<AppInitWorkerFeatures> appInitWorkerFeaturesProvider;

  private final Provider<CheckoutFeatures> checkoutFeaturesProvider;

  private final Provider<ProductTilesFeatureFlags> productTilesFeatureFlagsProvider;

  private final Provider<NativeCartFeatureConfig> nativeCartFeatureConfigProvider;

  /**
   * The same provider EngagementScope exposes through adsFeatureRegistry(), so the registry and
   * that accessor share one cached instance.
   */
  private final Provider<AdsFeatureFlags> adsFeatureFlagsProvider;

  private final Provider<LiveHostFeatures> liveHostFeaturesProvider;

  /**
   * Shared the same way with EngagementScope's bffFeatureRegistry().
   */
  private final Provider<FeedFeatures> feedFeaturesProvider;

  private final Provider<AnalyticsWorkerFeatures> analyticsWorkerFeaturesProvider;

  private final Provider<PremiumStreamFeatureFlags> premiumStreamFeatureFlagsProvider;

  private final Provider<DeeplinkFeatureConfig> deeplinkFeatureConfigProvider;

  /**
   * Sits among the feature inputs rather than at the end. Its slot is fixed by
   * buildFeatureRegistry's parameter order, which every list in this class copies.
   */
  private final Provider<FeatureMapHolder> featureMapHolderProvider;

  private final Provider<AgeGatingFeatureFlags> ageGatingFeatureFlagsProvider;

  private final Provider<TermsPrivacyFeatures> termsPrivacyFeaturesProvider;

  private final Provider<SystemFeatureFlags> systemFeatureFlagsProvider;

  private final Provider<AppLevelFeatures> appLevelFeaturesProvider;

  private final Provider<AuthFeatures> authFeaturesProvider;

  private final Provider<AgeRangeFeatureFlags> ageRangeFeatureFlagsProvider;

  /**
   * Filled from PreferencesFactory, which calls provideLangSelectFeature.
   */
  private final Provider<LanguageFeatures> languageFeaturesProvider;

  private final Provider<LoaderTextFeatures> loaderTextFeaturesProvider;

  private final Provider<FeatureFlags> featureFlagsProvider;

  private final Provider<GatingFeatures> gatingFeaturesProvider;

  /**
   * Filled from SettingsFactory through provideHideLiveTabFeature.
   */
  private final Provider<LiveTabHiddenFeatures> liveTabHiddenFeaturesProvider;

  private final Provider<WebPageFeatureConfig> webPageFeatureConfigProvider;

  private final Provider<CreateTabFeatureConfig> createTabFeatureConfigProvider;

  private final Provider<ExploreTabFeatureFlags> exploreTabFeatureFlagsProvider;

  /**
   * Filled from GatingStoreFactory through provideGuestConfigFeature.
   */
  private final Provider<ProfileShopFeatures> profileShopFeaturesProvider;

  private final Provider<MainFeatureConfig> mainFeatureConfigProvider;

  private final Provider<WebAnalyticsFeatures> webAnalyticsFeaturesProvider;

  /**
   * Always the last input. EngagementScope passes an uncached adapter here, so each get() of this
   * class reads the environment from the dependencies object again.
   */
  private final Provider<FeatureEnvironment> featureEnvironmentProvider;

  /**
   * Has the same effect as create: it stores the module and the 38 providers without calling any
   * of them, so construction cannot fail because of a missing or broken input.
   */
  public FeatureRegistryProvider(FeatureRegistryModule module,
      Provider<HomeFeatures> homeFeaturesProvider, Provider<LivePwaFeatures> livePwaFeaturesProvider,
      Provider<LiveFeatureGates> liveFeatureGatesProvider,
      Provider<LiveRefreshFeatures> liveRefreshFeaturesProvider,
      Provider<CommerceFeatureConfig> commerceFeatureConfigProvider,
      Provider<LiveTabFeatures> liveTabFeaturesProvider,
      Provider<ShopTabFeatures> shopTabFeaturesProvider,
      Provider<CountryCodeFeatureConfig> countryCodeFeatureConfigProvider,
      Provider<DeleteUserFeatureConfig> deleteUserFeatureConfigProvider,
      Provider<AppInitWorkerFeatures> appInitWorkerFeaturesProvider,
      Provider<CheckoutFeatures> checkoutFeaturesProvider,
      Provider<ProductTilesFeatureFlags> productTilesFeatureFlagsProvider,
      Provider<NativeCartFeatureConfig> nativeCartFeatureConfigProvider,
      Provider<AdsFeatureFlags> adsFeatureFlagsProvider,
      Provider<LiveHostFeatures> liveHostFeaturesProvider, Provider<FeedFeatures> feedFeaturesProvider,
      Provider<AnalyticsWorkerFeatures> analyticsWorkerFeaturesProvider,
      Provider<PremiumStreamFeatureFlags> premiumStreamFeatureFlagsProvider,
      Provider<DeeplinkFeatureConfig> deeplinkFeatureConfigProvider,
      Provider<FeatureMapHolder> featureMapHolderProvider,
      Provider<AgeGatingFeatureFlags> ageGatingFeatureFlagsProvider,
      Provider<TermsPrivacyFeatures> termsPrivacyFeaturesProvider,
      Provider<SystemFeatureFlags> systemFeatureFlagsProvider,
      Provider<AppLevelFeatures> appLevelFeaturesProvider, Provider<AuthFeatures> authFeaturesProvider,
      Provider<AgeRangeFeatureFlags> ageRangeFeatureFlagsProvider,
      Provider<LanguageFeatures> languageFeaturesProvider,
      Provider<LoaderTextFeatures> loaderTextFeaturesProvider,
      Provider<FeatureFlags> featureFlagsProvider, Provider<GatingFeatures> gatingFeaturesProvider,
      Provider<LiveTabHiddenFeatures> liveTabHiddenFeaturesProvider,
      Provider<WebPageFeatureConfig> webPageFeatureConfigProvider,
      Provider<CreateTabFeatureConfig> createTabFeatureConfigProvider,
      Provider<ExploreTabFeatureFlags> exploreTabFeatureFlagsProvider,
      Provider<ProfileShopFeatures> profileShopFeaturesProvider,
      Provider<MainFeatureConfig> mainFeatureConfigProvider,
      Provider<WebAnalyticsFeatures> webAnalyticsFeaturesProvider,
      Provider<FeatureEnvironment> featureEnvironmentProvider) {
    this.module = module;
    this.homeFeaturesProvider = homeFeaturesProvider;
    this.livePwaFeaturesProvider = livePwaFeaturesProvider;
    this.liveFeatureGatesProvider = liveFeatureGatesProvider;
    this.liveRefreshFeaturesProvider = liveRefreshFeaturesProvider;
    this.commerceFeatureConfigProvider = commerceFeatureConfigProvider;
    this.liveTabFeaturesProvider = liveTabFeaturesProvider;
    this.shopTabFeaturesProvider = shopTabFeaturesProvider;
    this.countryCodeFeatureConfigProvider = countryCodeFeatureConfigProvider;
    this.deleteUserFeatureConfigProvider = deleteUserFeatureConfigProvider;
    this.appInitWorkerFeaturesProvider = appInitWorkerFeaturesProvider;
    this.checkoutFeaturesProvider = checkoutFeaturesProvider;
    this.productTilesFeatureFlagsProvider = productTilesFeatureFlagsProvider;
    this.nativeCartFeatureConfigProvider = nativeCartFeatureConfigProvider;
    this.adsFeatureFlagsProvider = adsFeatureFlagsProvider;
    this.liveHostFeaturesProvider = liveHostFeaturesProvider;
    this.feedFeaturesProvider = feedFeaturesProvider;
    this.analyticsWorkerFeaturesProvider = analyticsWorkerFeaturesProvider;
    this.premiumStreamFeatureFlagsProvider = premiumStreamFeatureFlagsProvider;
    this.deeplinkFeatureConfigProvider = deeplinkFeatureConfigProvider;
    this.featureMapHolderProvider = featureMapHolderProvider;
    this.ageGatingFeatureFlagsProvider = ageGatingFeatureFlagsProvider;
    this.termsPrivacyFeaturesProvider = termsPrivacyFeaturesProvider;
    this.systemFeatureFlagsProvider = systemFeatureFlagsProvider;
    this.appLevelFeaturesProvider = appLevelFeaturesProvider;
    this.authFeaturesProvider = authFeaturesProvider;
    this.ageRangeFeatureFlagsProvider = ageRangeFeatureFlagsProvider;
    this.languageFeaturesProvider = languageFeaturesProvider;
    this.loaderTextFeaturesProvider = loaderTextFeaturesProvider;
    this.featureFlagsProvider = featureFlagsProvider;
    this.gatingFeaturesProvider = gatingFeaturesProvider;
    this.liveTabHiddenFeaturesProvider = liveTabHiddenFeaturesProvider;
    this.webPageFeatureConfigProvider = webPageFeatureConfigProvider;
    this.createTabFeatureConfigProvider = createTabFeatureConfigProvider;
    this.exploreTabFeatureFlagsProvider = exploreTabFeatureFlagsProvider;
    this.profileShopFeaturesProvider = profileShopFeaturesProvider;
    this.mainFeatureConfigProvider = mainFeatureConfigProvider;
    this.webAnalyticsFeaturesProvider = webAnalyticsFeaturesProvider;
    this.featureEnvironmentProvider = featureEnvironmentProvider;
  }

  @Override
  public FeatureRegistry get() {
    // Java evaluates arguments left to right, so the providers are resolved in the listed order,
    // home features first and the environment last. If one throws, later ones are never called and
    // no registry is built. A null environment in EngagementScope, for example, fails only after
    // the 37 earlier inputs were resolved. No value is kept, so a second get() resolves all 38
    // again.
    return proxyProvide(module, homeFeaturesProvider.get(), livePwaFeaturesProvider.get(), liveFeatureGatesProvider.get(), liveRefreshFeaturesProvider.get(), commerceFeatureConfigProvider.get(), liveTabFeaturesProvider.get(), shopTabFeaturesProvider.get(), countryCodeFeatureConfigProvider.get(), deleteUserFeatureConfigProvider.get(), appInitWorkerFeaturesProvider.get(), checkoutFeaturesProvider.get(), productTilesFeatureFlagsProvider.get(), nativeCartFeatureConfigProvider.get(), adsFeatureFlagsProvider.get(), liveHostFeaturesProvider.get(), feedFeaturesProvider.get(), analyticsWorkerFeaturesProvider.get(), premiumStreamFeatureFlagsProvider.get(), deeplinkFeatureConfigProvider.get(), featureMapHolderProvider.get(), ageGatingFeatureFlagsProvider.get(), termsPrivacyFeaturesProvider.get(), systemFeatureFlagsProvider.get(), appLevelFeaturesProvider.get(), authFeaturesProvider.get(), ageRangeFeatureFlagsProvider.get(), languageFeaturesProvider.get(), loaderTextFeaturesProvider.get(), featureFlagsProvider.get(), gatingFeaturesProvider.get(), liveTabHiddenFeaturesProvider.get(), webPageFeatureConfigProvider.get(), createTabFeatureConfigProvider.get(), exploreTabFeatureFlagsProvider.get(), profileShopFeaturesProvider.get(), mainFeatureConfigProvider.get(), webAnalyticsFeaturesProvider.get(), featureEnvironmentProvider.get());
  }

  /**
   * Static twin of the constructor; the wiring in EngagementScope calls this rather than new.
   */
  public static FeatureRegistryProvider create(FeatureRegistryModule module,
      Provider<HomeFeatures> homeFeaturesProvider, Provider<LivePwaFeatures> livePwaFeaturesProvider,
      Provider<LiveFeatureGates> liveFeatureGatesProvider,
      Provider<LiveRefreshFeatures> liveRefreshFeaturesProvider,
      Provider<CommerceFeatureConfig> commerceFeatureConfigProvider,
      Provider<LiveTabFeatures> liveTabFeaturesProvider,
      Provider<ShopTabFeatures> shopTabFeaturesProvider,
      Provider<CountryCodeFeatureConfig> countryCodeFeatureConfigProvider,
      Provider<DeleteUserFeatureConfig> deleteUserFeatureConfigProvider,
      Provider<AppInitWorkerFeatures> appInitWorkerFeaturesProvider,
      Provider<CheckoutFeatures> checkoutFeaturesProvider,
      Provider<ProductTilesFeatureFlags> productTilesFeatureFlagsProvider,
      Provider<NativeCartFeatureConfig> nativeCartFeatureConfigProvider,
      Provider<AdsFeatureFlags> adsFeatureFlagsProvider,
      Provider<LiveHostFeatures> liveHostFeaturesProvider, Provider<FeedFeatures> feedFeaturesProvider,
      Provider<AnalyticsWorkerFeatures> analyticsWorkerFeaturesProvider,
      Provider<PremiumStreamFeatureFlags> premiumStreamFeatureFlagsProvider,
      Provider<DeeplinkFeatureConfig> deeplinkFeatureConfigProvider,
      Provider<FeatureMapHolder> featureMapHolderProvider,
      Provider<AgeGatingFeatureFlags> ageGatingFeatureFlagsProvider,
      Provider<TermsPrivacyFeatures> termsPrivacyFeaturesProvider,
      Provider<SystemFeatureFlags> systemFeatureFlagsProvider,
      Provider<AppLevelFeatures> appLevelFeaturesProvider, Provider<AuthFeatures> authFeaturesProvider,
      Provider<AgeRangeFeatureFlags> ageRangeFeatureFlagsProvider,
      Provider<LanguageFeatures> languageFeaturesProvider,
      Provider<LoaderTextFeatures> loaderTextFeaturesProvider,
      Provider<FeatureFlags> featureFlagsProvider, Provider<GatingFeatures> gatingFeaturesProvider,
      Provider<LiveTabHiddenFeatures> liveTabHiddenFeaturesProvider,
      Provider<WebPageFeatureConfig> webPageFeatureConfigProvider,
      Provider<CreateTabFeatureConfig> createTabFeatureConfigProvider,
      Provider<ExploreTabFeatureFlags> exploreTabFeatureFlagsProvider,
      Provider<ProfileShopFeatures> profileShopFeaturesProvider,
      Provider<MainFeatureConfig> mainFeatureConfigProvider,
      Provider<WebAnalyticsFeatures> webAnalyticsFeaturesProvider,
      Provider<FeatureEnvironment> featureEnvironmentProvider) {
    // Forwards its arguments unchanged and in the same order.
    return new FeatureRegistryProvider(module, homeFeaturesProvider, livePwaFeaturesProvider, liveFeatureGatesProvider, liveRefreshFeaturesProvider, commerceFeatureConfigProvider, liveTabFeaturesProvider, shopTabFeaturesProvider, countryCodeFeatureConfigProvider, deleteUserFeatureConfigProvider, appInitWorkerFeaturesProvider, checkoutFeaturesProvider, productTilesFeatureFlagsProvider, nativeCartFeatureConfigProvider, adsFeatureFlagsProvider, liveHostFeaturesProvider, feedFeaturesProvider, analyticsWorkerFeaturesProvider, premiumStreamFeatureFlagsProvider, deeplinkFeatureConfigProvider, featureMapHolderProvider, ageGatingFeatureFlagsProvider, termsPrivacyFeaturesProvider, systemFeatureFlagsProvider, appLevelFeaturesProvider, authFeaturesProvider, ageRangeFeatureFlagsProvider, languageFeaturesProvider, loaderTextFeaturesProvider, featureFlagsProvider, gatingFeaturesProvider, liveTabHiddenFeaturesProvider, webPageFeatureConfigProvider, createTabFeatureConfigProvider, exploreTabFeatureFlagsProvider, profileShopFeaturesProvider, mainFeatureConfigProvider, webAnalyticsFeaturesProvider, featureEnvironmentProvider);
  }

  /**
   * Static path for callers that already hold the 38 values. No provider is touched and nothing is
   * cached, so each call asks the module for a fresh build.
   */
  public static FeatureRegistry proxyProvide(FeatureRegistryModule instance,
      HomeFeatures homeFeatures, LivePwaFeatures livePwaFeatures,
      LiveFeatureGates liveFeatureGates, LiveRefreshFeatures liveRefreshFeatures,
      CommerceFeatureConfig commerceFeatureConfig, LiveTabFeatures liveTabFeatures,
      ShopTabFeatures shopTabFeatures, CountryCodeFeatureConfig countryCodeFeatureConfig,
      DeleteUserFeatureConfig deleteUserFeatureConfig,
      AppInitWorkerFeatures appInitWorkerFeatures, CheckoutFeatures checkoutFeatures,
      ProductTilesFeatureFlags productTilesFeatureFlags,
      NativeCartFeatureConfig nativeCartFeatureConfig, AdsFeatureFlags adsFeatureFlags,
      LiveHostFeatures liveHostFeatures, FeedFeatures feedFeatures,
      AnalyticsWorkerFeatures analyticsWorkerFeatures,
      PremiumStreamFeatureFlags premiumStreamFeatureFlags,
      DeeplinkFeatureConfig deeplinkFeatureConfig, FeatureMapHolder featureMapHolder,
      AgeGatingFeatureFlags ageGatingFeatureFlags, TermsPrivacyFeatures termsPrivacyFeatures,
      SystemFeatureFlags systemFeatureFlags, AppLevelFeatures appLevelFeatures,
      AuthFeatures authFeatures, AgeRangeFeatureFlags ageRangeFeatureFlags,
      LanguageFeatures languageFeatures, LoaderTextFeatures loaderTextFeatures,
      FeatureFlags featureFlags, GatingFeatures gatingFeatures,
      LiveTabHiddenFeatures liveTabHiddenFeatures, WebPageFeatureConfig webPageFeatureConfig,
      CreateTabFeatureConfig createTabFeatureConfig, ExploreTabFeatureFlags exploreTabFeatureFlags,
      ProfileShopFeatures profileShopFeatures, MainFeatureConfig mainFeatureConfig,
      WebAnalyticsFeatures webAnalyticsFeatures, FeatureEnvironment featureEnvironment) {
    // checkNotNullFromProvides returns the module's result unchanged, or throws a
    // NullPointerException when buildFeatureRegistry returns null, so neither get() nor this
    // method hands out null.
    return Preconditions.checkNotNullFromProvides(instance.buildFeatureRegistry(homeFeatures, livePwaFeatures, liveFeatureGates, liveRefreshFeatures, commerceFeatureConfig, liveTabFeatures, shopTabFeatures, countryCodeFeatureConfig, deleteUserFeatureConfig, appInitWorkerFeatures, checkoutFeatures, productTilesFeatureFlags, nativeCartFeatureConfig, adsFeatureFlags, liveHostFeatures, feedFeatures, analyticsWorkerFeatures, premiumStreamFeatureFlags, deeplinkFeatureConfig, featureMapHolder, ageGatingFeatureFlags, termsPrivacyFeatures, systemFeatureFlags, appLevelFeatures, authFeatures, ageRangeFeatureFlags, languageFeatures, loaderTextFeatures, featureFlags, gatingFeatures, liveTabHiddenFeatures, webPageFeatureConfig, createTabFeatureConfig, exploreTabFeatureFlags, profileShopFeatures, mainFeatureConfig, webAnalyticsFeatures, featureEnvironment));
  }
}
