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

import fw.a_2;

/**
 * Supplies the FeatureRegistry by handing every feature group, plus the FeatureMapHolder and
 * FeatureEnvironment, to FeatureRegistryModule.buildFeatureRegistry. Only providers are held, so
 * nothing is resolved until get() runs.
 */
public final class FeatureRegistryProvider implements Provider<FeatureRegistry> {
  private final FeatureRegistryModule module;

  private final a_2<HomeFeatures> homeFeaturesProvider;

  private final a_2<LivePwaFeatures> livePwaFeaturesProvider;

  private final a_2<LiveFeatureGates> liveFeatureGatesProvider;

  private final a_2<LiveRefreshFeatures> liveRefreshFeaturesProvider;

  private final a_2<CommerceFeatureConfig> commerceFeatureConfigProvider;

  private final a_2<LiveTabFeatures> liveTabFeaturesProvider;

  private final a_2<ShopTabFeatures> shopTabFeaturesProvider;

  private final a_2<CountryCodeFeatureConfig> countryCodeFeatureConfigProvider;

  private final a_2<DeleteUserFeatureConfig> deleteUserFeatureConfigProvider;

  private final a_2<AppInitWorkerFeatures> appInitWorkerFeaturesProvider;

  private final a_2<CheckoutFeatures> checkoutFeaturesProvider;

  private final a_2<ProductTilesFeatureFlags> productTilesFeatureFlagsProvider;

  private final a_2<NativeCartFeatureConfig> nativeCartFeatureConfigProvider;

  private final a_2<AdsFeatureFlags> adsFeatureFlagsProvider;

  private final a_2<LiveHostFeatures> liveHostFeaturesProvider;

  private final a_2<FeedFeatures> feedFeaturesProvider;

  private final a_2<AnalyticsWorkerFeatures> analyticsWorkerFeaturesProvider;

  private final a_2<PremiumStreamFeatureFlags> premiumStreamFeatureFlagsProvider;

  private final a_2<DeeplinkFeatureConfig> deeplinkFeatureConfigProvider;

  /**
   * This is not a feature group. The shared holder is passed to buildFeatureRegistry alongside the
   * groups, as the twentieth argument, right after the deeplink config.
   */
  private final a_2<FeatureMapHolder> featureMapHolderProvider;

  private final a_2<AgeGatingFeatureFlags> ageGatingFeatureFlagsProvider;

  private final a_2<TermsPrivacyFeatures> termsPrivacyFeaturesProvider;

  private final a_2<SystemFeatureFlags> systemFeatureFlagsProvider;

  private final a_2<AppLevelFeatures> appLevelFeaturesProvider;

  private final a_2<AuthFeatures> authFeaturesProvider;

  private final a_2<AgeRangeFeatureFlags> ageRangeFeatureFlagsProvider;

  private final a_2<LanguageFeatures> languageFeaturesProvider;

  private final a_2<LoaderTextFeatures> loaderTextFeaturesProvider;

  private final a_2<FeatureFlags> featureFlagsProvider;

  private final a_2<GatingFeatures> gatingFeaturesProvider;

  private final a_2<LiveTabHiddenFeatures> liveTabHiddenFeaturesProvider;

  private final a_2<WebPageFeatureConfig> webPageFeatureConfigProvider;

  private final a_2<CreateTabFeatureConfig> createTabFeatureConfigProvider;

  private final a_2<ExploreTabFeatureFlags> exploreTabFeatureFlagsProvider;

  private final a_2<ProfileShopFeatures> profileShopFeaturesProvider;

  private final a_2<MainFeatureConfig> mainFeatureConfigProvider;

  private final a_2<WebAnalyticsFeatures> webAnalyticsFeaturesProvider;

  /**
   * This is the last argument of buildFeatureRegistry. It comes from the same provider that every
   * feature factory in EngagementScope receives.
   */
  private final a_2<FeatureEnvironment> featureEnvironmentProvider;

  /**
   * Only stores providers and calls none of them. EngagementScope can therefore wire this before
   * any dependency can be built. The parameter order must stay identical to create() and to the
   * field list.
   */
  public FeatureRegistryProvider(FeatureRegistryModule module,
      a_2<HomeFeatures> homeFeaturesProvider, a_2<LivePwaFeatures> livePwaFeaturesProvider,
      a_2<LiveFeatureGates> liveFeatureGatesProvider,
      a_2<LiveRefreshFeatures> liveRefreshFeaturesProvider,
      a_2<CommerceFeatureConfig> commerceFeatureConfigProvider,
      a_2<LiveTabFeatures> liveTabFeaturesProvider,
      a_2<ShopTabFeatures> shopTabFeaturesProvider,
      a_2<CountryCodeFeatureConfig> countryCodeFeatureConfigProvider,
      a_2<DeleteUserFeatureConfig> deleteUserFeatureConfigProvider,
      a_2<AppInitWorkerFeatures> appInitWorkerFeaturesProvider,
      a_2<CheckoutFeatures> checkoutFeaturesProvider,
      a_2<ProductTilesFeatureFlags> productTilesFeatureFlagsProvider,
      a_2<NativeCartFeatureConfig> nativeCartFeatureConfigProvider,
      a_2<AdsFeatureFlags> adsFeatureFlagsProvider,
      a_2<LiveHostFeatures> liveHostFeaturesProvider, a_2<FeedFeatures> feedFeaturesProvider,
      a_2<AnalyticsWorkerFeatures> analyticsWorkerFeaturesProvider,
      a_2<PremiumStreamFeatureFlags> premiumStreamFeatureFlagsProvider,
      a_2<DeeplinkFeatureConfig> deeplinkFeatureConfigProvider,
      a_2<FeatureMapHolder> featureMapHolderProvider,
      a_2<AgeGatingFeatureFlags> ageGatingFeatureFlagsProvider,
      a_2<TermsPrivacyFeatures> termsPrivacyFeaturesProvider,
      a_2<SystemFeatureFlags> systemFeatureFlagsProvider,
      a_2<AppLevelFeatures> appLevelFeaturesProvider, a_2<AuthFeatures> authFeaturesProvider,
      a_2<AgeRangeFeatureFlags> ageRangeFeatureFlagsProvider,
      a_2<LanguageFeatures> languageFeaturesProvider,
      a_2<LoaderTextFeatures> loaderTextFeaturesProvider,
      a_2<FeatureFlags> featureFlagsProvider, a_2<GatingFeatures> gatingFeaturesProvider,
      a_2<LiveTabHiddenFeatures> liveTabHiddenFeaturesProvider,
      a_2<WebPageFeatureConfig> webPageFeatureConfigProvider,
      a_2<CreateTabFeatureConfig> createTabFeatureConfigProvider,
      a_2<ExploreTabFeatureFlags> exploreTabFeatureFlagsProvider,
      a_2<ProfileShopFeatures> profileShopFeaturesProvider,
      a_2<MainFeatureConfig> mainFeatureConfigProvider,
      a_2<WebAnalyticsFeatures> webAnalyticsFeaturesProvider,
      a_2<FeatureEnvironment> featureEnvironmentProvider) {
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

  /**
   * Each call resolves all 38 providers, 36 feature groups then the holder and the environment,
   * before the module builds anything.
   */
  @Override
  public FeatureRegistry get() {
    // Java evaluates the arguments left to right. If one provider throws, the providers after it
    // are never asked and buildFeatureRegistry is never reached.
    return proxyProvide(module, homeFeaturesProvider.get(), livePwaFeaturesProvider.get(), liveFeatureGatesProvider.get(), liveRefreshFeaturesProvider.get(), commerceFeatureConfigProvider.get(), liveTabFeaturesProvider.get(), shopTabFeaturesProvider.get(), countryCodeFeatureConfigProvider.get(), deleteUserFeatureConfigProvider.get(), appInitWorkerFeaturesProvider.get(), checkoutFeaturesProvider.get(), productTilesFeatureFlagsProvider.get(), nativeCartFeatureConfigProvider.get(), adsFeatureFlagsProvider.get(), liveHostFeaturesProvider.get(), feedFeaturesProvider.get(), analyticsWorkerFeaturesProvider.get(), premiumStreamFeatureFlagsProvider.get(), deeplinkFeatureConfigProvider.get(), featureMapHolderProvider.get(), ageGatingFeatureFlagsProvider.get(), termsPrivacyFeaturesProvider.get(), systemFeatureFlagsProvider.get(), appLevelFeaturesProvider.get(), authFeaturesProvider.get(), ageRangeFeatureFlagsProvider.get(), languageFeaturesProvider.get(), loaderTextFeaturesProvider.get(), featureFlagsProvider.get(), gatingFeaturesProvider.get(), liveTabHiddenFeaturesProvider.get(), webPageFeatureConfigProvider.get(), createTabFeatureConfigProvider.get(), exploreTabFeatureFlagsProvider.get(), profileShopFeaturesProvider.get(), mainFeatureConfigProvider.get(), webAnalyticsFeaturesProvider.get(), featureEnvironmentProvider.get());
  }

  /**
   * Static entry used by EngagementScope.initialize. It takes the same 38 providers in the same
   * order as the constructor, so a new feature group has to be added in both places and in
   * proxyProvide.
   */
  public static FeatureRegistryProvider create(FeatureRegistryModule module,
      a_2<HomeFeatures> homeFeaturesProvider, a_2<LivePwaFeatures> livePwaFeaturesProvider,
      a_2<LiveFeatureGates> liveFeatureGatesProvider,
      a_2<LiveRefreshFeatures> liveRefreshFeaturesProvider,
      a_2<CommerceFeatureConfig> commerceFeatureConfigProvider,
      a_2<LiveTabFeatures> liveTabFeaturesProvider,
      a_2<ShopTabFeatures> shopTabFeaturesProvider,
      a_2<CountryCodeFeatureConfig> countryCodeFeatureConfigProvider,
      a_2<DeleteUserFeatureConfig> deleteUserFeatureConfigProvider,
      a_2<AppInitWorkerFeatures> appInitWorkerFeaturesProvider,
      a_2<CheckoutFeatures> checkoutFeaturesProvider,
      a_2<ProductTilesFeatureFlags> productTilesFeatureFlagsProvider,
      a_2<NativeCartFeatureConfig> nativeCartFeatureConfigProvider,
      a_2<AdsFeatureFlags> adsFeatureFlagsProvider,
      a_2<LiveHostFeatures> liveHostFeaturesProvider, a_2<FeedFeatures> feedFeaturesProvider,
      a_2<AnalyticsWorkerFeatures> analyticsWorkerFeaturesProvider,
      a_2<PremiumStreamFeatureFlags> premiumStreamFeatureFlagsProvider,
      a_2<DeeplinkFeatureConfig> deeplinkFeatureConfigProvider,
      a_2<FeatureMapHolder> featureMapHolderProvider,
      a_2<AgeGatingFeatureFlags> ageGatingFeatureFlagsProvider,
      a_2<TermsPrivacyFeatures> termsPrivacyFeaturesProvider,
      a_2<SystemFeatureFlags> systemFeatureFlagsProvider,
      a_2<AppLevelFeatures> appLevelFeaturesProvider, a_2<AuthFeatures> authFeaturesProvider,
      a_2<AgeRangeFeatureFlags> ageRangeFeatureFlagsProvider,
      a_2<LanguageFeatures> languageFeaturesProvider,
      a_2<LoaderTextFeatures> loaderTextFeaturesProvider,
      a_2<FeatureFlags> featureFlagsProvider, a_2<GatingFeatures> gatingFeaturesProvider,
      a_2<LiveTabHiddenFeatures> liveTabHiddenFeaturesProvider,
      a_2<WebPageFeatureConfig> webPageFeatureConfigProvider,
      a_2<CreateTabFeatureConfig> createTabFeatureConfigProvider,
      a_2<ExploreTabFeatureFlags> exploreTabFeatureFlagsProvider,
      a_2<ProfileShopFeatures> profileShopFeaturesProvider,
      a_2<MainFeatureConfig> mainFeatureConfigProvider,
      a_2<WebAnalyticsFeatures> webAnalyticsFeaturesProvider,
      a_2<FeatureEnvironment> featureEnvironmentProvider) {
    return new FeatureRegistryProvider(module, homeFeaturesProvider, livePwaFeaturesProvider, liveFeatureGatesProvider, liveRefreshFeaturesProvider, commerceFeatureConfigProvider, liveTabFeaturesProvider, shopTabFeaturesProvider, countryCodeFeatureConfigProvider, deleteUserFeatureConfigProvider, appInitWorkerFeaturesProvider, checkoutFeaturesProvider, productTilesFeatureFlagsProvider, nativeCartFeatureConfigProvider, adsFeatureFlagsProvider, liveHostFeaturesProvider, feedFeaturesProvider, analyticsWorkerFeaturesProvider, premiumStreamFeatureFlagsProvider, deeplinkFeatureConfigProvider, featureMapHolderProvider, ageGatingFeatureFlagsProvider, termsPrivacyFeaturesProvider, systemFeatureFlagsProvider, appLevelFeaturesProvider, authFeaturesProvider, ageRangeFeatureFlagsProvider, languageFeaturesProvider, loaderTextFeaturesProvider, featureFlagsProvider, gatingFeaturesProvider, liveTabHiddenFeaturesProvider, webPageFeatureConfigProvider, createTabFeatureConfigProvider, exploreTabFeatureFlagsProvider, profileShopFeaturesProvider, mainFeatureConfigProvider, webAnalyticsFeaturesProvider, featureEnvironmentProvider);
  }

  /**
   * Builds from values that are already resolved and skips the providers entirely. The argument
   * order mirrors buildFeatureRegistry: FeatureMapHolder is 20th and FeatureEnvironment is 38th,
   * the last.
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
    // The module's result passes through Preconditions.e before it is returned.
    return Preconditions.e(instance.buildFeatureRegistry(homeFeatures, livePwaFeatures, liveFeatureGates, liveRefreshFeatures, commerceFeatureConfig, liveTabFeatures, shopTabFeatures, countryCodeFeatureConfig, deleteUserFeatureConfig, appInitWorkerFeatures, checkoutFeatures, productTilesFeatureFlags, nativeCartFeatureConfig, adsFeatureFlags, liveHostFeatures, feedFeatures, analyticsWorkerFeatures, premiumStreamFeatureFlags, deeplinkFeatureConfig, featureMapHolder, ageGatingFeatureFlags, termsPrivacyFeatures, systemFeatureFlags, appLevelFeatures, authFeatures, ageRangeFeatureFlags, languageFeatures, loaderTextFeatures, featureFlags, gatingFeatures, liveTabHiddenFeatures, webPageFeatureConfig, createTabFeatureConfig, exploreTabFeatureFlags, profileShopFeatures, mainFeatureConfig, webAnalyticsFeatures, featureEnvironment));
  }
}
