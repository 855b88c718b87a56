/*
 * Assembles Gson's polymorphic decoding setup. Each factory maps "ty" values to concrete classes
 * under one base type, so a value declared as that base type is read as the matching subclass.
 * getSubtypeAdapters returns the factories for config models, sticker tips and the two pitara
 * types. getTypeAdapterPairs returns plain adapters for types that need no subtype choice. Both
 * lists have the shapes GsonParser.createGson registers through JsonParserInitHelper.
 */
package com.dorririx.common.gson

import android.util.Pair
import com.google.gson.TypeAdapterFactory
import app.config.AdsConfig
import app.config.AgeGatingConfig
import app.config.AgeRangesFeaturesConfig
import app.config.AnalyticsWorkerConfigModel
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
import app.config.FeatureConfigModelDefault
import app.config.GenericConfig
import app.config.GenericFeatureConfig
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
import app.config.TcFeatureConfig
import app.config.TermsPrivacyConfig
import app.config.ThemeIdConfig
import app.config.VibesConfig
import app.config.WebPageConfig
import java.lang.reflect.Type
import org.json.JSONObject
import app.sticker.FollowNudgeTipModel
import app.sticker.IncentiveTipModel
import sticker.StickerTipModel
import com.dorririx.platform.live.pitara.presentation.model.CoinPitara
import com.dorririx.platform.live.pitara.presentation.model.CoinPitaraRedeemData
import com.dorririx.platform.live.pitara.presentation.model.CouponPitara
import com.dorririx.platform.live.pitara.presentation.model.CouponPitaraRedeemData
import com.dorririx.platform.live.pitara.presentation.model.Pitara
import com.dorririx.platform.live.pitara.presentation.model.PitaraImpDefault
import com.dorririx.platform.live.pitara.presentation.model.PitaraRedeemData
import com.dorririx.platform.live.pitara.presentation.model.PitaraRedeemDataImpDefault

/**
 * Builds the subtype adapter factories and type adapters registered with Gson.
 * Subtypes are told apart by the "ty" field via RuntimeTypeAdapterFactory.
 */
object GsonSubtypeRegistry {

    /**
     * A new ConfigModel subclass is chosen on decoding only once it is registered here with its
     * "ty" label.
     */
    private fun buildMainSubtypes(): TypeAdapterFactory {
        // ConfigModel is the declared base type, so this factory applies to values and list
        // elements typed as ConfigModel.
        val mainBuilder = RuntimeTypeAdapterFactory.of(
            ConfigModel::class.java,
            "ty",
            true
        )
        // Labels are the exact "ty" strings in payloads, so renaming one stops data that still
        // carries the old label from reaching that class. Each label maps to one class, so two
        // classes cannot share one label. For example, "ty": "shopTab" reads as ShopTabConfig,
        // while "ty": "liveTab" reads as LiveTabFeature. GenericConfig and GenericFeatureConfig
        // are reached here only under feature labels, "ratingPopup" and "moe".
        // FeatureConfigModelDefault alone is registered with no label argument, so its label is
        // whatever the one-argument registerSubtype picks.
        mainBuilder.registerSubtype(TcFeatureConfig::class.java, "trueCaller")
            .registerSubtype(LiveConfigDataModel::class.java, "liveConfig")
            .registerSubtype(LiveFeatureConfigModel::class.java, "mantisLive")
            .registerSubtype(DynamicLiveRefreshConfigModel::class.java, "dynamicLiveRefresh")
            .registerSubtype(AnalyticsWorkerConfigModel::class.java, "analytics")
            .registerSubtype(CommerceConfig::class.java, "commerceConfig")
            .registerSubtype(DiscoverLiveConfig::class.java, "lfy")
            .registerSubtype(ShopTabConfig::class.java, "shopTab")
            .registerSubtype(LiveTabFeature::class.java, "liveTab")
            .registerSubtype(GenericConfig::class.java, "ratingPopup")
            .registerSubtype(EmailSignInConfig::class.java, "emailSignIn")
            .registerSubtype(SearchButtonConfig::class.java, "searchButton")
            .registerSubtype(MusicButtonConfig::class.java, "musicButton")
            .registerSubtype(AgeGatingConfig::class.java, "ageGating")
            .registerSubtype(AgeRangesFeaturesConfig::class.java, "ageRanges")
            .registerSubtype(CountryConfig::class.java, "ccconfig")
            .registerSubtype(GenericFeatureConfig::class.java, "moe")
            .registerSubtype(DeleteUserConfig::class.java, "deleteUser")
            .registerSubtype(AppInitWorkManagerOnConfig::class.java, "appInitWorkManager")
            .registerSubtype(FeatureConfigModelDefault::class.java)
            .registerSubtype(ThemeIdConfig::class.java, "theme")
            .registerSubtype(PdpNativePageConfig::class.java, "pdpNativePage")
            .registerSubtype(ProductTilesConfig::class.java, "productTiles")
            .registerSubtype(CommerceNativeConfig::class.java, "nativeCommerce")
            .registerSubtype(AdsConfig::class.java, "bannerAds")
            .registerSubtype(LiveHostConfig::class.java, "liveHostConfig")
            .registerSubtype(BffFeatureConfigModel::class.java, "bffService")
            .registerSubtype(PremiumLiveStreamConfig::class.java, "premiumStream")
            .registerSubtype(DeeplinkRedirectionConfig::class.java, "deeplinkRedirect")
            .registerSubtype(TermsPrivacyConfig::class.java, "termsPrivacy")
            .registerSubtype(DealTilesConfig::class.java, "dealTiles")
            .registerSubtype(NumeralSystemConfig::class.java, "numeralConfig")
            .registerSubtype(AuthScreensConfig::class.java, "authScreens")
            .registerSubtype(LanguageSelectionConfig::class.java, "langSelect")
            .registerSubtype(AppsFlyerConfig::class.java, "isAflyDisable")
            .registerSubtype(LoaderTextConfig::class.java, "loaderText")
            .registerSubtype(VibesConfig::class.java, "vibesConfig")
            .registerSubtype(NetworkConfigModel::class.java, "network")
            .registerSubtype(WebPageConfig::class.java, "webPageConfig")
            .registerSubtype(CreationTabConfig::class.java, "creationTab")
            .registerSubtype(RootTabsConfig::class.java, "rootTabsConfig")
            .registerSubtype(GuestConfig::class.java, "guestConfig")
            .registerSubtype(BuzzTabConfig::class.java, "buzzTabConfig")
            .registerSubtype(ExternalPartnerConfig::class.java, "extPartnerConfig")
        // The builder itself is the TypeAdapterFactory that Gson registers.
        return mainBuilder
    }

    /**
     * Only two tip kinds are mapped; a new StickerTipModel subclass needs its own registerSubtype
     * call here.
     */
    private fun buildNudgeSubtypes(): TypeAdapterFactory {
        val nudgeBuilder = RuntimeTypeAdapterFactory.of(
            StickerTipModel::class.java,
            "ty",
            true
        )
        nudgeBuilder.registerSubtype(FollowNudgeTipModel::class.java, "fNudge")
            .registerSubtype(IncentiveTipModel::class.java, "incTip")
        return nudgeBuilder
    }

    /**
     * A live pitara and its redeemed result: "coin" and "coupon" decode as their own kinds, any
     * other "ty" as the default one.
     */
    private fun buildPitaraSubtypes(): List<TypeAdapterFactory> = listOf(
        RuntimeTypeAdapterFactory.of(Pitara::class.java, "ty", true, "default")
            .registerSubtype(CoinPitara::class.java, "coin")
            .registerSubtype(CouponPitara::class.java, "coupon")
            .registerSubtype(PitaraImpDefault::class.java, "default"),
        RuntimeTypeAdapterFactory.of(PitaraRedeemData::class.java, "ty", true, "default")
            .registerSubtype(CoinPitaraRedeemData::class.java, "coin")
            .registerSubtype(CouponPitaraRedeemData::class.java, "coupon")
            .registerSubtype(PitaraRedeemDataImpDefault::class.java, "default")
    )

    /**
     * The factories cover separate base types, ConfigModel, StickerTipModel and the pitara's. A new
     * polymorphic base type needs its own factory added to this list.
     */
    fun getSubtypeAdapters(): List<TypeAdapterFactory> {
        // Yields a new list of four factories: the nudge factory, then the config factory, then
        // the two pitara ones. Each call builds new factory objects.
        return arrayListOf(
            buildNudgeSubtypes(),
            buildMainSubtypes()
        ) + buildPitaraSubtypes()
    }

    /**
     * Plain adapters as type-to-adapter android.util.Pair entries; only JSONObject is mapped, to
     * JSONObjectAdapter.
     */
    fun getTypeAdapterPairs(): List<Pair<Type, Any>> {
        return arrayListOf(
            Pair(JSONObject::class.java, JSONObjectAdapter())
        )
    }

}
