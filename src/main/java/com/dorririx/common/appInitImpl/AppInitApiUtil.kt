/*
 * Builds the app-init request, sends it to the server (or reads a bundled asset when
 * DisabledSwitch is on), and hands each returned feature config to the applier for its type.
 * fetchAndParseSyncInitConfig runs on the IO dispatcher under a timeout: it calls buildInitRequest
 * for the POST body, then applyFeatures on the response's feature list. applyFeatures picks a
 * ConfigApplier for each ConfigModel subtype and applies it to the shared FeatureRegistry. The
 * outcome goes back to the caller as a CallResponseState of SUCCESS, TIMEOUT or FAILURE.
 */
package com.dorririx.common.appInitImpl

import app.config.AdsConfig
import app.config.AgeGatingConfig
import app.config.AgeRangesFeaturesConfig
import app.config.AnalyticsWorkerConfigModel
import app.config.AppInitRequest
import app.config.AppInitWorkManagerOnConfig
import app.config.AppsFlyerConfig
import app.config.AuthScreensConfig
import app.config.BffFeatureConfigModel
import app.config.BuzzTabConfig
import app.config.CommerceConfig
import app.config.CommerceNativeConfig
import app.config.ConfigModel
import app.config.CountryConfig
import app.config.CreationTabConfig
import app.config.DealTilesConfig
import app.config.DeeplinkRedirectionConfig
import app.config.DeleteUserConfig
import app.config.DiscoverLiveConfig
import app.config.DynamicLiveRefreshConfigModel
import app.config.EmailSignInConfig
import app.config.ExternalPartnerConfig
import app.config.GenericConfig
import app.config.GuestConfig
import app.config.LanguageSelectionConfig
import app.config.LiveConfigDataModel
import app.config.LiveFeatureConfigModel
import app.config.LiveHostConfig
import app.config.LiveTabFeature
import app.config.LoaderTextConfig
import app.config.MusicButtonConfig
import app.config.NetworkConfigModel
import app.config.NumeralSystemConfig
import app.config.PdpNativePageConfig
import app.config.PremiumLiveStreamConfig
import app.config.ProductTilesConfig
import app.config.RootTabsConfig
import app.config.SearchButtonConfig
import app.config.ShopTabConfig
import app.config.SyncAppInitConfig
import app.config.TcFeatureConfig
import app.config.TermsPrivacyConfig
import app.config.ThemeIdConfig
import app.config.VibesConfig
import app.config.WebPageConfig
import app.gating2.AdsConfigRegistrar
import app.gating2.AgeRangesRegistrar
import app.gating2.AnalyticsDelayRegistrar
import app.gating2.CartPageGatingMapper
import app.gating2.CheckoutUrlRegistrar
import app.gating2.ComposerFeatureRegistrar
import app.gating2.ConfigOnlyGatingMapper
import app.gating2.CountryCodeGatingMapper
import app.gating2.CreatorTabGatingMapper
import app.gating2.DelayConfigRegistrar
import app.gating2.DynamicLiveRefreshGatingMapper
import app.gating2.EnabledGatingHandler
import app.gating2.ExploreTabRegistrar
import app.gating2.FeedGatingMapper
import app.gating2.HostBitmaskGatingMapper
import app.gating2.InitialDelayRegistrar
import app.gating2.InjectJsGatingMapper
import app.gating2.LanguageGatingMapper
import app.gating2.LegacyAgeRangesRegistrar
import app.gating2.LiveConfigGatingMapper
import app.gating2.LiveFeedRegistrar
import app.gating2.LivePwaGatingMapper
import app.gating2.LiveTabGatingHandler
import app.gating2.LoaderTextGatingHandler
import app.gating2.LoginMethodRegistrar
import app.gating2.NamedFlagRegistrar
import app.gating2.PlayerConfigGatingHandler
import app.gating2.ProfileShopGatingMapper
import app.gating2.RedirectUrlGatingMapper
import app.gating2.ShopTabRegistrar
import app.gating2.SystemGatingHandler
import app.gating2.TermsLinkRegistrar
import app.gating2.BuzzTabRegistrar
import app.gating2.WebUrlRegistrar

import com.dorririx.common.appinit.CallResponseState
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.common.gson.AssetJsonReader
import com.dorririx.common.gson.GsonParser
import com.dorririx.common.network.BaseRemoteDataSource
import com.dorririx.libPreference.sharedPref.PermanentPrefs
import com.dorririx.lib_gating_api.ConfigApplier
import com.dorririx.lib_gating_api.FeatureRegistry

import remoteconfig.RemoteConfigHolder

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

import org.json.JSONObject

import app.config.DisabledSwitch

/**
 * Keeps no per-call state beyond the lazily fetched registry, so one instance can serve repeated
 * init calls.
 */
class AppInitApiUtil {
    /**
     * Resolved on first use, so the registry component only has to exist by the time applyFeatures
     * first applies a config, not when this class is constructed.
     */
    private val featureRegistry: FeatureRegistry by lazy {
        FeatureRegistriesComponentHolder.getComponent().featureRegistry
    }

    /**
     * Passed as the first argument to AssetJsonReader.readJsonAsset together with the asset file
     * name, only on the switch-enabled path.
     */
    private val appInitDataKey = "app_init_data"

    // Falls back to 7 seconds when no positive timeout is configured.
    private fun readTimeoutMillis(): Long = RemoteConfigHolder.getInstance().getAppInitTimeoutMillis().takeIf { it > 0 } ?: 7000L

    /**
     * Builds the POST body from a fixed set of requested feature keys plus consent and terms
     * values read from PermanentPrefs at call time. The gpid goes in as given, so a null gpid is
     * passed straight into the request.
     */
    private fun buildInitRequest(gpid :String?): JSONObject? {
        // A HashSet keeps each key once, so a repeated add has no effect, and the order in the
        // JSON array is not the order written here. Adding a key only asks the server for that
        // feature; a matching branch in applyFeatures is still needed for it to be applied.
        val features = HashSet<String>()
        features.add("trueCaller")
        features.add("liveConfig")
        features.add("mantisLive")
        features.add("dynamicLiveRefresh")
        features.add("analytics")
        features.add("commerceConfig")
        features.add("lfy")
        features.add("liveTab")
        features.add("shopTab")
        features.add("ratingPopup")
        features.add("moe")
        features.add("emailSignIn")
        features.add("searchButton")
        features.add("musicButton")
        features.add("ageGating")
        features.add("ageRanges")
        features.add("ccconfig")
        features.add("deleteUser")
        features.add("appInitWorkManager")
        features.add("theme")
        features.add("pdpNativePage")
        features.add("productTiles")
        features.add("nativeCommerce")
        features.add("bannerAds")
        features.add("liveHostConfig")
        features.add("bffService")
        features.add("premiumStream")
        features.add("deeplinkRedirect")
        features.add("termsPrivacy")
        features.add("dealTiles")
        features.add("numeralConfig")
        features.add("authScreens")
        features.add("langSelect")
        features.add("isAflyDisable")
        features.add("loaderText")
        features.add("vibesConfig")
        features.add("network")
        features.add("webPageConfig")
        features.add("creationTab")
        features.add("rootTabsConfig")
        features.add("guestConfig")
        features.add("buzzTabConfig")
        features.add("extPartnerConfig")

        // The terms and age-range values come from persistent preferences, so the server sees
        // whatever was last stored on the device.
        val request = AppInitRequest(
            gipd = gpid,
            reqFeat = features,
            consentAgeRange = PermanentPrefs.consentAgeRange,
            termsAcceptTimeMs = PermanentPrefs.termsAcceptTimeMs,
            termsVersion = PermanentPrefs.usTermsVersion
        )

        // Returns null when GsonParser gives no object; that null is then passed as the body to
        // asyncPOST.
        return GsonParser.toJsonObject(request)
    }

    /**
     * Suspends until the config has been fetched and applied, the timeout fires, or an exception
     * is thrown. Parsing and registry updates both happen inside the timed block, so slow appliers
     * count against the same time budget as the network call.
     */
    suspend fun fetchAndParseSyncInitConfig(gpid: String?): CallResponseState {
        // Moves the whole call onto the IO dispatcher, so callers on the main thread are not
        // blocked by the network request or the asset read.
        return withContext(Dispatchers.IO) {
            try {
                // The timeout comes from remote config and covers everything in this block. For
                // example, a configured value of 0 or less falls back to 7000 ms, and a call that
                // runs past that throws TimeoutCancellationException, which the catch below
                // reports as TIMEOUT.
                withTimeout(readTimeoutMillis()) {
                    // Reads bundled test data instead of calling the server when the switch is on.
                    val result: SyncAppInitConfig? = if (DisabledSwitch.isEnabled()) {
                        // Uses the same SyncAppInitConfig type as the network path, so the rest of
                        // the block cannot tell which source produced the result.
                        AssetJsonReader.readJsonAsset(
                            appInitDataKey,
                            SyncAppInitConfig::class.java,
                            "testdata.json"
                        )
                    } else {
                        // Sends the request built by buildInitRequest and deserializes the
                        // response into SyncAppInitConfig.
                        BaseRemoteDataSource.asyncPOST("/v1/app/init",SyncAppInitConfig::class,buildInitRequest(gpid))
                    }
                    // A null result, data or features list still ends in SUCCESS, because
                    // applyFeatures returns without doing anything on null.
                    applyFeatures(result?.data?.features)
                    CallResponseState.SUCCESS
                }
            } catch (e: Exception) {
                // TimeoutCancellationException is checked first so that a timeout is reported
                // apart from every other exception, which all map to FAILURE.
                if(e is TimeoutCancellationException){
                    CallResponseState.TIMEOUT
                } else {
                    CallResponseState.FAILURE
                }
            }
        }
    }

    /**
     * Goes through the features in list order and applies each one to the shared registry. Items
     * whose type has no branch get a null applier and are skipped. A null list does nothing.
     */
    fun applyFeatures(featureList: List<ConfigModel>?) {
        featureList?.forEach { feature ->
            val applier: ConfigApplier<*>? = when {
            // These nine config types all go to NamedFlagRegistrar. A new instance is made for
            // each feature, so no applier state carries over between items.
            feature is TcFeatureConfig || feature is DiscoverLiveConfig || feature is GenericConfig || feature is EmailSignInConfig || feature is SearchButtonConfig || feature is MusicButtonConfig || feature is DealTilesConfig || feature is AppsFlyerConfig || feature is PdpNativePageConfig -> NamedFlagRegistrar()
                feature is AgeGatingConfig          -> AgeRangesRegistrar()
                feature is AgeRangesFeaturesConfig  -> LegacyAgeRangesRegistrar()
                feature is LiveConfigDataModel      -> LivePwaGatingMapper()
                feature is LiveFeatureConfigModel   -> LiveConfigGatingMapper()
                feature is DynamicLiveRefreshConfigModel -> DynamicLiveRefreshGatingMapper()
                feature is AnalyticsWorkerConfigModel -> AnalyticsDelayRegistrar()
                feature is CommerceConfig           -> FeedGatingMapper()
                feature is LiveTabFeature            -> LiveTabGatingHandler()
                feature is ShopTabConfig             -> ShopTabRegistrar()
                feature is CountryConfig             -> CountryCodeGatingMapper()
                feature is DeleteUserConfig          -> ConfigOnlyGatingMapper()
                feature is AppInitWorkManagerOnConfig -> DelayConfigRegistrar()
                feature is ThemeIdConfig              -> CheckoutUrlRegistrar()
                feature is ProductTilesConfig       -> InitialDelayRegistrar()
                feature is CommerceNativeConfig            -> CartPageGatingMapper()
                feature is LiveHostConfig          -> HostBitmaskGatingMapper()
                feature is BffFeatureConfigModel    -> LiveFeedRegistrar()
                feature is AdsConfig                 -> AdsConfigRegistrar()
                feature is PremiumLiveStreamConfig   -> EnabledGatingHandler()
                feature is DeeplinkRedirectionConfig-> RedirectUrlGatingMapper()
                feature is TermsPrivacyConfig        -> TermsLinkRegistrar()
                feature is NumeralSystemConfig       -> SystemGatingHandler()
                feature is AuthScreensConfig         -> LoginMethodRegistrar()
                feature is LanguageSelectionConfig   -> LanguageGatingMapper()
                feature is LoaderTextConfig          -> LoaderTextGatingHandler()
                feature is VibesConfig               -> ComposerFeatureRegistrar()
                feature is NetworkConfigModel        -> PlayerConfigGatingHandler()
                feature is WebPageConfig             -> WebUrlRegistrar()
                feature is CreationTabConfig         -> CreatorTabGatingMapper()
                feature is RootTabsConfig            -> ExploreTabRegistrar()
                feature is GuestConfig               -> ProfileShopGatingMapper()
                feature is BuzzTabConfig             -> BuzzTabRegistrar()
                feature is ExternalPartnerConfig     -> InjectJsGatingMapper()
                else                                 -> null
            }
            // The unchecked cast works only because each branch pairs an applier with the config
            // type it matches. Moving a type to a different applier without keeping that pairing
            // would fail at run time inside apply rather than at compile time.
            @Suppress("UNCHECKED_CAST")
            (applier as ConfigApplier<ConfigModel>?)?.apply(featureRegistry, feature)
        }
    }
}
