/*
 * Reads the ads config JSON from remote config once, at construction, and sorts each in-feed
 * placement into one of four lists by its ads_type. A single cache factory is built over the
 * "medium" placements with type "medium". buildCache, destroy, pause, getAdForType and getAdView
 * all delegate to that factory. getAdForType serves only "medium". getAdView looks up the
 * placement's config entry by lowercased name but hands only the name to the factory.
 */
package com.inmobi.blend.ads.cache;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.inmobi.blend.ads.AdConfigFiles;
import com.inmobi.blend.ads.BlendAdManager;
import com.inmobi.blend.ads.firebase.InitFirebaseRemoteConfig;
import com.inmobi.blend.ads.model.AdsConfigModel;
import com.inmobi.blend.ads.model.BlendNativeBannerAd;
import com.inmobi.blend.ads.model.InFeedAdsModel;
import com.inmobi.blend.ads.ui.BlendNativeBannerAdViewInternal;
import com.inmobi.blend.ads.utils.BlendAdUtils;
import com.inmobi.blend.ads.utils.GsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BlendAdsViewCacheImpl implements BlendAdsViewCache {

    private static final String TAG = "BlendAdsViewCacheImpl";

    /**
     * Filled only by fetchConfig, in the map's key iteration order. Only mrecModels feeds the
     * factory. bannerModels and mrecModels also back getFallbackPlacement.
     */
    private final List<String> bannerModels;
    private final List<String> mrecModels;
    private final List<String> fullsceenModels;
    private final List<String> smartBannerModels;
    private BlendAdsCacheFactoryImpl bannerAdsCacheFactory;
    /**
     * Stays null if the config has no infeed_ads entry or parsing throws before assignment.
     */
    private Map<String, InFeedAdsModel> inFeedAdsMap;

    BlendAdsViewCacheImpl(Context context, InitFirebaseRemoteConfig remoteConfig,
            BlendAdUtils prefUtils) {
        bannerModels = new ArrayList<>();
        mrecModels = new ArrayList<>();
        fullsceenModels = new ArrayList<>();
        smartBannerModels = new ArrayList<>();

        setConfig(context, remoteConfig, prefUtils);

    }

    /**
     * Malformed JSON throws JsonSyntaxException, which is swallowed, leaving the lists empty and
     * the map null.
     */
    private void fetchConfig(String configJSON) {
        try {
            Gson gson = GsonUtils.getInstance().getGson();
            AdsConfigModel adsConfigModel = gson.fromJson(configJSON, AdsConfigModel.class);
            inFeedAdsMap = adsConfigModel.getInfeed_ads();

            if (inFeedAdsMap == null) {
                return;
            }

            for (String placementName : adsConfigModel.getInfeed_ads().keySet()) {
                if (placementName != null && inFeedAdsMap.containsKey(placementName)) {
                    InFeedAdsModel inFeedAdsModel = inFeedAdsMap.get(placementName);

                    // Entries without an ads_type are skipped rather than sorted.
                    if (inFeedAdsModel.getAds_type() == null) {
                        continue;
                    }

                    // For example, {"a":{"ads_type":"medium"}} puts "a" in mrecModels. Types
                    // outside the four cases are ignored.
                    switch (inFeedAdsModel.getAds_type()) {
                        case "small":
                            bannerModels.add(placementName);
                            break;
                        case "medium":
                            mrecModels.add(placementName);
                            break;
                        case "fullscreen":
                            fullsceenModels.add(placementName);
                            break;
                        case "smart":
                            smartBannerModels.add(placementName);
                            break;
                    }
                }
            }
        } catch (JsonSyntaxException ignored) {
        }
    }

    private String getFallbacSmartBannerPlacement() {
        return smartBannerModels.get(smartBannerModels.size() - 1);
    }

    /**
     * Returns the last placement listed; an empty list throws IndexOutOfBoundsException, as do the
     * other fallback getters.
     */
    private String getFallbackBannerPlacement() {
        return bannerModels.get(bannerModels.size() - 1);
    }

    private String getFallbackFullscreenPlacement() {
        return fullsceenModels.get(fullsceenModels.size() - 1);
    }

    private String getFallbackMrecPlacement() {
        int size = mrecModels.size();

        return mrecModels.get(mrecModels.size() - 1);
    }

    private void setConfig(Context context, InitFirebaseRemoteConfig remoteConfig,
            BlendAdUtils prefUtils) {
        String configJson = remoteConfig.getValue(AdConfigFiles.getAdsConfigKey(), String.class);

        // An empty config value leaves bannerAdsCacheFactory null. Every other method then does
        // nothing or returns null.
        if (TextUtils.isEmpty(configJson)) {
            return;
        }
        fetchConfig(configJson);

        // Created even when mrecModels is empty, and always with type "medium" regardless of the
        // other types the config lists.
        bannerAdsCacheFactory = new BlendAdsCacheFactoryImpl(context,
                "medium", mrecModels, prefUtils);

    }

    @Override
    public void buildCache() {
        if (bannerAdsCacheFactory == null) {
            return;
        }
        bannerAdsCacheFactory.loadAds();
    }

    @Override
    public void destroy() {
        if (bannerAdsCacheFactory == null) {
            return;
        }
        bannerAdsCacheFactory.destroy();
    }

    @Override
    public BlendNativeBannerAd getAdForType(String adType) {
        // for Native Ad
        if (adType.equals("medium") && bannerAdsCacheFactory != null) {
            return bannerAdsCacheFactory.getNextAd();
        }
        return null;
    }

    @Override
    public BlendNativeBannerAdViewInternal getAdView(String placementName,
            @BlendAdManager.AdType String adType) {
        if (bannerAdsCacheFactory == null) {
            return null;
        }
        InFeedAdsModel inFeedAdsModel = inFeedAdsMap != null
                ? inFeedAdsMap.get(placementName.toLowerCase()) : null;
        if (inFeedAdsModel != null) {
            adType = inFeedAdsModel.getAds_type();
        }

        return bannerAdsCacheFactory.getAdView(placementName);
    }

    /**
     * "small" gives the last banner placement, "medium" the last mrec placement, and any other
     * type gives null.
     */
    public String getFallbackPlacement(@BlendAdManager.AdType String adType) {
        if (adType.equals("small")) {
            return getFallbackBannerPlacement();
        } else if (adType.equals("medium")) {
            return getFallbackMrecPlacement();
        }
        return null;
    }

    @Override
    public void pause() {
        if (bannerAdsCacheFactory == null) {
            return;
        }
        bannerAdsCacheFactory.pause();
    }
}
