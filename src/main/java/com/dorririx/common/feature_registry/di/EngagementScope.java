/*
 * Wires the feature-gating objects by hand. Builder gathers a FeatureRegistryModule and a
 * FeatureRegistriesDependencies, and ComponentImpl turns them into a chain of providers.
 * Application and FeatureEnvironment are read from the dependencies object on demand, while
 * SharedPreferences and FeatureMapHolder are made once through the module. Each feature type is
 * made from the module plus those three shared providers. FeatureRegistryProvider then receives
 * most of the same cached providers, so the registry and the accessor methods hand out identical
 * instances. initialize only connects providers; through DoubleCheck each object is created on the
 * first get() of its provider.
 */
package com.dorririx.common.feature_registry.di;

import android.app.Application;
import android.content.SharedPreferences;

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
import app.gating.StorageFeatures;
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
import com.dorririx.lib_gating_api.MutableFeaturesRegistry;
import com.dorririx.lib_gating_impl.FeatureMapHolder;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Holds only the static builder(). The component itself is the private nested ComponentImpl, which
 * callers see as its FeatureRegistriesComponentImpl superclass.
 */
public final class EngagementScope {
  /**
   * Each call returns a new Builder, so two builds give two separate components, each with its own
   * cached preferences, holder and feature objects.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Private, so Builder.build is the only way to make one. The constructor finishes all wiring
   * before it returns, so no accessor can run against a provider field that has not been assigned
   * yet.
   */
  private static final class ComponentImpl extends FeatureRegistriesComponentImpl {
    private final ComponentImpl self = this;

    /**
     * Every provider field is assigned exactly once, in initialize. All of them are DoubleCheck
     * wrappers except applicationProvider and featureEnvironmentProvider. For the wrapped ones,
     * the first get() builds the object and each later get() returns that same instance for the
     * life of this component.
     */
    private Provider<AgeGatingFeatureFlags> ageGatingFeatureFlagsProvider;

    private Provider<TermsPrivacyFeatures> termsPrivacyFeaturesProvider;

    private Provider<SystemFeatureFlags> systemFeatureFlagsProvider;

    private Provider<AppLevelFeatures> appLevelFeaturesProvider;

    private Provider<AuthFeatures> authFeaturesProvider;

    private Provider<AgeRangeFeatureFlags> ageRangeFeatureFlagsProvider;

    private Provider<LanguageFeatures> languageFeaturesProvider;

    private Provider<LoaderTextFeatures> loaderTextFeaturesProvider;

    private Provider<StorageFeatures> storageFeaturesProvider;

    private Provider<FeatureFlags> featureFlagsProvider;

    private Provider<GatingFeatures> gatingFeaturesProvider;

    private Provider<LiveTabHiddenFeatures> liveTabHiddenFeaturesProvider;

    private Provider<WebPageFeatureConfig> webPageFeatureConfigProvider;

    private Provider<CreateTabFeatureConfig> createTabFeatureConfigProvider;

    private Provider<ExploreTabFeatureFlags> exploreTabFeatureFlagsProvider;

    private Provider<ProfileShopFeatures> profileShopFeaturesProvider;

    private Provider<MainFeatureConfig> mainFeatureConfigProvider;

    private Provider<WebAnalyticsFeatures> webAnalyticsFeaturesProvider;

    /**
     * Receives every feature provider declared here except storageFeaturesProvider, plus
     * featureMapHolderProvider and featureEnvironmentProvider. It is cached, so
     * FeatureRegistryProvider.get, which builds a new registry on each call, runs only once here
     * after it first succeeds.
     */
    private Provider<FeatureRegistry> featureRegistryProvider;

    private Provider<MutableFeaturesRegistry> mutableFeaturesRegistryProvider;

    /**
     * Used only to build sharedPreferencesProvider and never exposed through an accessor.
     */
    private Provider<Application> applicationProvider;

    /**
     * The one SharedPreferences provider of this component. Every feature factory receives this
     * same provider, so all feature objects are given the same cached instance.
     */
    private Provider<SharedPreferences> sharedPreferencesProvider;

    /**
     * Built from the module alone. The same holder goes to every feature factory and, as its own
     * argument, to FeatureRegistryProvider.
     */
    private Provider<FeatureMapHolder> featureMapHolderProvider;

    /**
     * Not cached, so every feature factory's get() calls the dependencies object's
     * getFeatureGating() again through this adapter.
     */
    private Provider<FeatureEnvironment> featureEnvironmentProvider;

    private Provider<HomeFeatures> homeFeaturesProvider;

    private Provider<LivePwaFeatures> livePwaFeaturesProvider;

    private Provider<LiveFeatureGates> liveFeatureGatesProvider;

    private Provider<LiveRefreshFeatures> liveRefreshFeaturesProvider;

    private Provider<CommerceFeatureConfig> commerceFeatureConfigProvider;

    private Provider<LiveTabFeatures> liveTabFeaturesProvider;

    private Provider<ShopTabFeatures> shopTabFeaturesProvider;

    private Provider<CountryCodeFeatureConfig> countryCodeFeatureConfigProvider;

    private Provider<DeleteUserFeatureConfig> deleteUserFeatureConfigProvider;

    private Provider<AppInitWorkerFeatures> appInitWorkerFeaturesProvider;

    private Provider<CheckoutFeatures> checkoutFeaturesProvider;

    private Provider<ProductTilesFeatureFlags> productTilesFeatureFlagsProvider;

    private Provider<NativeCartFeatureConfig> nativeCartFeatureConfigProvider;

    private Provider<AdsFeatureFlags> adsFeatureFlagsProvider;

    private Provider<LiveHostFeatures> liveHostFeaturesProvider;

    private Provider<FeedFeatures> feedFeaturesProvider;

    private Provider<AnalyticsWorkerFeatures> analyticsWorkerFeaturesProvider;

    private Provider<PremiumStreamFeatureFlags> premiumStreamFeatureFlagsProvider;

    private Provider<DeeplinkFeatureConfig> deeplinkFeatureConfigProvider;

    /**
     * The parameters are not kept in fields of their own; the providers built in initialize
     * capture them.
     */
    private ComponentImpl(FeatureRegistryModule featureRegistryModuleParam,
        FeatureRegistriesDependencies featureRegistriesDependenciesParam) {

      initialize(featureRegistryModuleParam, featureRegistriesDependenciesParam);

    }

    /**
     * Assignment order follows dependency order. Java passes a field's current value, so a
     * provider must be assigned before any line that hands it on. Moving the
     * sharedPreferencesProvider line below the feature lines, for example, would give those
     * factories null and end in a NullPointerException.
     */
    private void initialize(final FeatureRegistryModule featureRegistryModuleParam,
        final FeatureRegistriesDependencies featureRegistriesDependenciesParam) {
      // A plain forwarding adapter, left uncached; it captures the dependencies object itself.
      applicationProvider = new ApplicationProvider(featureRegistriesDependenciesParam);
      // Needs applicationProvider, which is why that line comes first. The SharedPreferences is
      // made on the first get(), not here.
      sharedPreferencesProvider = DoubleCheck.provider(SharedPreferencesFactory.create(featureRegistryModuleParam, applicationProvider));
      // Takes only the module, so its only ordering need is to come before the feature factories.
      featureMapHolderProvider = DoubleCheck.provider(GatingCoreFactory.create(featureRegistryModuleParam));
      featureEnvironmentProvider = new FeatureEnvironmentProvider(featureRegistriesDependenciesParam);
      // From here on, each feature factory receives the same four arguments. Factory class names
      // do not follow the types they make; for example, FeatureToggleAltFactory gives
      // HomeFeatures. Go by the field on the left to tell which type a line builds.
      homeFeaturesProvider = DoubleCheck.provider(FeatureToggleAltFactory.create(featureRegistryModuleParam, sharedPreferencesProvider, featureMapHolderProvider, featureEnvironmentProvider));
      livePwaFeaturesProvider = DoubleCheck.provider(LivePwaFeaturesFactory.create(featureRegistryModuleParam, sharedPreferencesProvider, featureMapHolderProvider, featureEnvironmentProvider));
      // RegistryStoreFactory makes LiveFeatureGates through the module's provideLiveFeature.
      liveFeatureGatesProvider = DoubleCheck.provider(RegistryStoreFactory.create(featureRegistryModuleParam, sharedPreferencesProvider, featureMapHolderProvider, featureEnvironmentProvider));
      liveRefreshFeaturesProvider = DoubleCheck.provider(GatingDefaultsFactory.create(featureRegistryModuleParam, sharedPreferencesProvider, featureMapHolderProvider, featureEnvironmentProvider));
      commerceFeatureConfigProvider = DoubleCheck.provider(FeatureFlagFactory.create(featureRegistryModuleParam, sharedPreferencesProvider, featureMapHolderProvider, featureEnvironmentProvider));
      liveTabFeaturesProvider = DoubleCheck.provider(LiveTabFeaturesFactory.create(featureRegistryModuleParam, sharedPreferencesProvider, featureMapHolderProvider, featureEnvironmentProvider));
      shopTabFeaturesProvider = DoubleCheck.provider(FeatureGateAltFactory.create(featureRegistryModuleParam, sharedPreferencesProvider, featureMapHolderProvider, featureEnvironmentProvider));
      countryCodeFeatureConfigProvider = DoubleCheck.provider(CountryCodeFeatureConfigFactory.create(featureRegistryModuleParam, sharedPreferencesProvider, featureMapHolderProvider, featureEnvironmentProvider));
      deleteUserFeatureConfigProvider = DoubleCheck.provider(FeatureFlagAltFactory.create(featureRegistryModuleParam, sharedPreferencesProvider, featureMapHolderProvider, featureEnvironmentProvider));
      appInitWorkerFeaturesProvider = DoubleCheck.provider(AppInitWorkerFeaturesFactory.create(featureRegistryModuleParam, sharedPreferencesProvider, featureMapHolderProvider, featureEnvironmentProvider));
      checkoutFeaturesProvider = DoubleCheck.provider(FeatureToggleFactory.create(featureRegistryModuleParam, sharedPreferencesProvider, featureMapHolderProvider, featureEnvironmentProvider));
      productTilesFeatureFlagsProvider = DoubleCheck.provider(ProductTilesFeatureFlagsFactory.create(featureRegistryModuleParam, sharedPreferencesProvider, featureMapHolderProvider, featureEnvironmentProvider));
      nativeCartFeatureConfigProvider = DoubleCheck.provider(NativeCartFeatureConfigFactory.create(featureRegistryModuleParam, sharedPreferencesProvider, featureMapHolderProvider, featureEnvironmentProvider));
      adsFeatureFlagsProvider = DoubleCheck.provider(FeatureGateFactory.create(featureRegistryModuleParam, sharedPreferencesProvider, featureMapHolderProvider, featureEnvironmentProvider));
      liveHostFeaturesProvider = DoubleCheck.provider(LiveHostFeaturesFactory.create(featureRegistryModuleParam, sharedPreferencesProvider, featureMapHolderProvider, featureEnvironmentProvider));
      feedFeaturesProvider = DoubleCheck.provider(FeedFeaturesFactory.create(featureRegistryModuleParam, sharedPreferencesProvider, featureMapHolderProvider, featureEnvironmentProvider));
      analyticsWorkerFeaturesProvider = DoubleCheck.provider(GatingRuleFactory.create(featureRegistryModuleParam, sharedPreferencesProvider, featureMapHolderProvider, featureEnvironmentProvider));
      premiumStreamFeatureFlagsProvider = DoubleCheck.provider(PremiumStreamFeatureFlagsFactory.create(featureRegistryModuleParam, sharedPreferencesProvider, featureMapHolderProvider, featureEnvironmentProvider));
      deeplinkFeatureConfigProvider = DoubleCheck.provider(FeatureRuleAltFactory.create(featureRegistryModuleParam, sharedPreferencesProvider, featureMapHolderProvider, featureEnvironmentProvider));
      // These fields are declared first but assigned here. Only their coming before the registry
      // line matters.
      ageGatingFeatureFlagsProvider = DoubleCheck.provider(AgeGatingFeatureFlagsFactory.create(featureRegistryModuleParam, sharedPreferencesProvider, featureMapHolderProvider, featureEnvironmentProvider));
      termsPrivacyFeaturesProvider = DoubleCheck.provider(TermsPrivacyFeaturesFactory.create(featureRegistryModuleParam, sharedPreferencesProvider, featureMapHolderProvider, featureEnvironmentProvider));
      systemFeatureFlagsProvider = DoubleCheck.provider(SystemFeatureFlagsFactory.create(featureRegistryModuleParam, sharedPreferencesProvider, featureMapHolderProvider, featureEnvironmentProvider));
      appLevelFeaturesProvider = DoubleCheck.provider(AppLevelFeaturesFactory.create(featureRegistryModuleParam, sharedPreferencesProvider, featureMapHolderProvider, featureEnvironmentProvider));
      authFeaturesProvider = DoubleCheck.provider(AuthFeaturesFactory.create(featureRegistryModuleParam, sharedPreferencesProvider, featureMapHolderProvider, featureEnvironmentProvider));
      ageRangeFeatureFlagsProvider = DoubleCheck.provider(AgeRangeFeatureFlagsFactory.create(featureRegistryModuleParam, sharedPreferencesProvider, featureMapHolderProvider, featureEnvironmentProvider));
      // PreferencesFactory makes LanguageFeatures through the module's provideLangSelectFeature.
      languageFeaturesProvider = DoubleCheck.provider(PreferencesFactory.create(featureRegistryModuleParam, sharedPreferencesProvider, featureMapHolderProvider, featureEnvironmentProvider));
      loaderTextFeaturesProvider = DoubleCheck.provider(GatingPolicyFactory.create(featureRegistryModuleParam, sharedPreferencesProvider, featureMapHolderProvider, featureEnvironmentProvider));
      // StorageFeatures is the only feature built here that is not passed to the registry;
      // storageFeatReg() is its sole way out.
      storageFeaturesProvider = DoubleCheck.provider(StorageFeaturesFactory.create(featureRegistryModuleParam, sharedPreferencesProvider, featureMapHolderProvider, featureEnvironmentProvider));
      featureFlagsProvider = DoubleCheck.provider(FeatureFlagsFactory.create(featureRegistryModuleParam, sharedPreferencesProvider, featureMapHolderProvider, featureEnvironmentProvider));
      gatingFeaturesProvider = DoubleCheck.provider(GatingFeaturesFactory.create(featureRegistryModuleParam, sharedPreferencesProvider, featureMapHolderProvider, featureEnvironmentProvider));
      // SettingsFactory makes LiveTabHiddenFeatures through provideHideLiveTabFeature. No accessor
      // returns it, so the registry is its only user.
      liveTabHiddenFeaturesProvider = DoubleCheck.provider(SettingsFactory.create(featureRegistryModuleParam, sharedPreferencesProvider, featureMapHolderProvider, featureEnvironmentProvider));
      webPageFeatureConfigProvider = DoubleCheck.provider(GatingStateFactory.create(featureRegistryModuleParam, sharedPreferencesProvider, featureMapHolderProvider, featureEnvironmentProvider));
      createTabFeatureConfigProvider = DoubleCheck.provider(CreateTabFeatureConfigFactory.create(featureRegistryModuleParam, sharedPreferencesProvider, featureMapHolderProvider, featureEnvironmentProvider));
      exploreTabFeatureFlagsProvider = DoubleCheck.provider(ExploreTabFeatureFlagsFactory.create(featureRegistryModuleParam, sharedPreferencesProvider, featureMapHolderProvider, featureEnvironmentProvider));
      // GatingStoreFactory makes ProfileShopFeatures through the module's
      // provideGuestConfigFeature.
      profileShopFeaturesProvider = DoubleCheck.provider(GatingStoreFactory.create(featureRegistryModuleParam, sharedPreferencesProvider, featureMapHolderProvider, featureEnvironmentProvider));
      mainFeatureConfigProvider = DoubleCheck.provider(GatingSettingsFactory.create(featureRegistryModuleParam, sharedPreferencesProvider, featureMapHolderProvider, featureEnvironmentProvider));
      webAnalyticsFeaturesProvider = DoubleCheck.provider(WebAnalyticsFeaturesFactory.create(featureRegistryModuleParam, sharedPreferencesProvider, featureMapHolderProvider, featureEnvironmentProvider));
      // Must follow every provider it lists. The parameters are positional but each has its own
      // type, so putting two in the wrong order fails to compile rather than mixing features up.
      featureRegistryProvider = DoubleCheck.provider(FeatureRegistryProvider.create(featureRegistryModuleParam, homeFeaturesProvider, livePwaFeaturesProvider, liveFeatureGatesProvider, liveRefreshFeaturesProvider, commerceFeatureConfigProvider, liveTabFeaturesProvider, shopTabFeaturesProvider, countryCodeFeatureConfigProvider, deleteUserFeatureConfigProvider, appInitWorkerFeaturesProvider, checkoutFeaturesProvider, productTilesFeatureFlagsProvider, nativeCartFeatureConfigProvider, adsFeatureFlagsProvider, liveHostFeaturesProvider, feedFeaturesProvider, analyticsWorkerFeaturesProvider, premiumStreamFeatureFlagsProvider, deeplinkFeatureConfigProvider, featureMapHolderProvider, ageGatingFeatureFlagsProvider, termsPrivacyFeaturesProvider, systemFeatureFlagsProvider, appLevelFeaturesProvider, authFeaturesProvider, ageRangeFeatureFlagsProvider, languageFeaturesProvider, loaderTextFeaturesProvider, featureFlagsProvider, gatingFeaturesProvider, liveTabHiddenFeaturesProvider, webPageFeatureConfigProvider, createTabFeatureConfigProvider, exploreTabFeatureFlagsProvider, profileShopFeaturesProvider, mainFeatureConfigProvider, webAnalyticsFeaturesProvider, featureEnvironmentProvider));
      // Comes last because it consumes featureRegistryProvider.
      mutableFeaturesRegistryProvider = DoubleCheck.provider(MutableFeaturesRegistryFactory.create(featureRegistryModuleParam, featureRegistryProvider));
    }

    /**
     * Each accessor returns its field's get(). LivePwa, Checkout, ProductTiles,
     * NativeCart, Ads, Feed, PremiumStream, Language and LiveTabHidden have no accessor here; they
     * are built only to be fed into the registry.
     */
    @Override
    public AgeGatingFeatureFlags getAgeGatingFeatureFlags() {
      return ageGatingFeatureFlagsProvider.get();
    }

    @Override
    public DeleteUserFeatureConfig getDeleteUserFeatureConfig() {
      return deleteUserFeatureConfigProvider.get();
    }

    @Override
    public LiveFeatureGates getLiveFeatureGates() {
      return liveFeatureGatesProvider.get();
    }

    @Override
    public FeedFeatures bffFeatureRegistry() {
      // Returns the cached FeedFeatures, the same object FeatureRegistryProvider gave to the
      // registry.
      return feedFeaturesProvider.get();
    }

    @Override
    public ShopTabFeatures getShopTabFeatures() {
      return shopTabFeaturesProvider.get();
    }

    @Override
    public MainFeatureConfig getMainFeatureConfig() {
      return mainFeatureConfigProvider.get();
    }

    @Override
    public MutableFeaturesRegistry getMutableFeaturesRegistry() {
      // The first call runs MutableFeaturesRegistryFactory; later calls return that cached result.
      return mutableFeaturesRegistryProvider.get();
    }

    @Override
    public ProfileShopFeatures getProfileShopFeatures() {
      return profileShopFeaturesProvider.get();
    }

    @Override
    public FeatureFlags getFeatureFlags() {
      return featureFlagsProvider.get();
    }

    @Override
    public AppLevelFeatures getAppLevelFeatures() {
      return appLevelFeaturesProvider.get();
    }

    @Override
    public AuthFeatures getAuthFeatures() {
      return authFeaturesProvider.get();
    }

    @Override
    public AgeRangeFeatureFlags getAgeRangeFeatureFlags() {
      return ageRangeFeatureFlagsProvider.get();
    }

    @Override
    public LiveTabFeatures getLiveTabFeatures() {
      return liveTabFeaturesProvider.get();
    }

    @Override
    public AnalyticsWorkerFeatures getAnalyticsWorkerFeatures() {
      return analyticsWorkerFeaturesProvider.get();
    }

    @Override
    public DeeplinkFeatureConfig getDeeplinkFeatureConfig() {
      return deeplinkFeatureConfigProvider.get();
    }

    @Override
    public WebPageFeatureConfig getWebPageFeatureConfig() {
      return webPageFeatureConfigProvider.get();
    }

    @Override
    public CountryCodeFeatureConfig getCountryCodeFeatureConfig() {
      return countryCodeFeatureConfigProvider.get();
    }

    @Override
    public SystemFeatureFlags getSystemFeatureFlags() {
      return systemFeatureFlagsProvider.get();
    }

    @Override
    public HomeFeatures getHomeFeatures() {
      return homeFeaturesProvider.get();
    }

    @Override
    public TermsPrivacyFeatures getTermsPrivacyFeatures() {
      return termsPrivacyFeaturesProvider.get();
    }

    @Override
    public WebAnalyticsFeatures getWebAnalyticsFeatures() {
      return webAnalyticsFeaturesProvider.get();
    }

    @Override
    public AppInitWorkerFeatures getAppInitWorkerFeatures() {
      return appInitWorkerFeaturesProvider.get();
    }

    @Override
    public ExploreTabFeatureFlags getExploreTabFeatureFlags() {
      return exploreTabFeatureFlagsProvider.get();
    }

    @Override
    public CreateTabFeatureConfig getCreateTabFeatureConfig() {
      return createTabFeatureConfigProvider.get();
    }

    @Override
    public LiveHostFeatures getLiveHostFeatures() {
      return liveHostFeaturesProvider.get();
    }

    @Override
    public GatingFeatures getGatingFeatures() {
      return gatingFeaturesProvider.get();
    }

    @Override
    public CommerceFeatureConfig getCommerceFeatureConfig() {
      return commerceFeatureConfigProvider.get();
    }

    @Override
    public LoaderTextFeatures getLoaderTextFeatures() {
      return loaderTextFeaturesProvider.get();
    }

    @Override
    public LiveRefreshFeatures getLiveRefreshFeatures() {
      return liveRefreshFeaturesProvider.get();
    }

    @Override
    public LanguageFeatures languageSelectionFeatReg() {
      // Returns the cached LanguageFeatures built by PreferencesFactory, which is also handed to
      // the registry.
      return languageFeaturesProvider.get();
    }

    @Override
    public AdsFeatureFlags adsFeatureRegistry() {
      // Returns the same AdsFeatureFlags instance the registry was built with.
      return adsFeatureFlagsProvider.get();
    }

    @Override
    public StorageFeatures storageFeatReg() {
      return storageFeaturesProvider.get();
    }

    @Override
    public FeatureRegistry getFeatureRegistry() {
      // The first call resolves the registry's inputs and builds the registry. Features fetched
      // through accessors other than storageFeatReg(), before or after, are the very instances it
      // holds, because both paths share the cached providers.
      return featureRegistryProvider.get();
    }

    /**
     * Reads getFeatureGating() on every get(). checkNotNullFromComponent throws a
     * NullPointerException if that returns null. A dependencies object without an environment
     * therefore lets build() succeed and fails only when the first feature is built.
     */
    private static final class FeatureEnvironmentProvider implements Provider<FeatureEnvironment> {
      private final FeatureRegistriesDependencies featureRegistriesDependencies;

      FeatureEnvironmentProvider(FeatureRegistriesDependencies featureRegistriesDependenciesParam) {
        this.featureRegistriesDependencies = featureRegistriesDependenciesParam;
      }

      @Override
      public FeatureEnvironment get() {
        return Preconditions.checkNotNullFromComponent(featureRegistriesDependencies.getFeatureGating());
      }
    }

    /**
     * Same shape as FeatureEnvironmentProvider but for getApplication(). A null application fails
     * the first SharedPreferences creation, not build().
     */
    private static final class ApplicationProvider implements Provider<Application> {
      private final FeatureRegistriesDependencies featureRegistriesDependencies;

      ApplicationProvider(FeatureRegistriesDependencies featureRegistriesDependenciesParam) {
        this.featureRegistriesDependencies = featureRegistriesDependenciesParam;
      }

      @Override
      public Application get() {
        return Preconditions.checkNotNullFromComponent(featureRegistriesDependencies.getApplication());
      }
    }
  }

  /**
   * Setters may be called in any order and more than once; the last value wins.
   */
  public static final class Builder {
    private FeatureRegistryModule featureRegistryModule;

    private FeatureRegistriesDependencies featureRegistriesDependencies;

    private Builder() {
    }

    /**
     * Null is refused at once with a NullPointerException. To use the default module, skip this
     * call instead.
     */
    public Builder featureRegistryModule(FeatureRegistryModule featureRegistryModuleParam) {
      this.featureRegistryModule = Preconditions.checkNotNull(featureRegistryModuleParam);
      return this;
    }

    /**
     * Required. Null is refused here, so build() can only find it missing if this setter was never
     * called.
     */
    public Builder featureRegistriesDependencies(
        FeatureRegistriesDependencies featureRegistriesDependenciesParam) {
      this.featureRegistriesDependencies = Preconditions.checkNotNull(featureRegistriesDependenciesParam);
      return this;
    }

    /**
     * With no module set, a default FeatureRegistryModule is made and stored in the builder, so a
     * second build() reuses that module instance. Missing dependencies make
     * checkBuilderRequirement throw an IllegalStateException.
     */
    public FeatureRegistriesComponentImpl build() {
      if (featureRegistryModule == null) {
        this.featureRegistryModule = new FeatureRegistryModule();
      }
      Preconditions.checkBuilderRequirement(featureRegistriesDependencies, FeatureRegistriesDependencies.class);
      return new ComponentImpl(featureRegistryModule, featureRegistriesDependencies);
    }
  }
}
