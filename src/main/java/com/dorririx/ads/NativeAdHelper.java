/*
 * Loads native ads from a Blend cache, Google or Facebook, queues each loaded ad as a
 * NativeAdItem, and reports load, click, impression and error events. prepareAspectAndLoad picks
 * the media aspect ratio from AdsManager and starts request 0 in the base class. The loadAd
 * override routes through loadCachedAd, which prefers the Blend cache when one was injected and
 * otherwise calls the Google or Facebook loader matching the ad type. Each successful path ends in
 * storeLoadedAd, which snapshots AdsManager display settings into the item, appends it to the
 * shared ads queue and posts NATIVE_AD_LOADED. initBlendAds must run before loading for the cache
 * path to be taken.
 */
package com.dorririx.ads;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.inmobi.blend.ads.BlendAdsSdk;
import com.inmobi.blend.ads.cache.BlendAdsViewCacheImpl;
import com.inmobi.blend.ads.model.BlendNativeBannerAd;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.dorririx.ads.model.NativeAdItem;
import com.dorririx.ads.provider.NativeAdHelperInjector;
import com.dorririx.core.events.EventManager;
import com.dorririx.core.events.EventType;
import com.dorririx.core.events.DorririxEventMap;
import com.dorririx.core.logging.analytics.EventLogger;
import com.dorririx.core.util.AppContext;
import com.dorririx.core.util.Callback;
import com.dorririx.core.util.DimenUtils;
import com.dorririx.core.util.Logger;
import com.dorririx.core.util.LoginUserConfig;

import java.util.LinkedList;

public class NativeAdHelper extends BaseAdHelper {

    /**
     * Order matters here because prepareAspectAndLoad turns ordinal+1 into the media aspect ratio:
     * ANY gives 1, LANDSCAPE 2, PORTRAIT 3 and SQUARE 4. Reordering or inserting constants changes
     * the value sent to the Google request.
     */
    public enum AspectType {
        ANY,
        LANDSCAPE,
        PORTRAIT,
        SQUARE
    }

    /**
     * Set only through NativeAdHelperInjector in initBlendAds; while it is null, loadCachedAd
     * skips the cache and goes straight to the network loaders.
     */
    BlendAdsViewCacheImpl blendCache;
    /**
     * Holds the result of blendSdk.init; the cache is built only when this is true.
     */
    private boolean blendInitialized;
    BlendAdsSdk blendSdk;

    /**
     * FIFO queue of loaded ads, shared with callers through getAds; prepareAspectAndLoad requests
     * nothing while it holds any item.
     */
    private final LinkedList<NativeAdItem> ads = new LinkedList<>();
    /**
     * Media aspect ratio passed to Google native requests; it stays 0 until prepareAspectAndLoad
     * sets it.
     */
    private int aspectRatio;

    public NativeAdHelper() {
        super(AdRequestType.NATIVE);
    }


    /**
     * Logs the queue size and the type of the oldest queued ad against the current stage, and is
     * skipped when the queue is empty. Because storeLoadedAd calls it before appending, loading
     * the first ad into an empty queue logs nothing, and loading the second logs count 1.
     */
    private void logAdEvent(String currentTy, String adType) {
        int size = ads.size();
        if (size > 0) {
            Bundle bundle = new Bundle();
            bundle.putInt("count", size);
            bundle.putString("loadAdTy", ads.get(0).adType);
            bundle.putString("currentTy", currentTy);
            EventLogger.INSTANCE.logBundle(adType, bundle);
        }
    }

    /**
     * Sends a fixed Adjust event on each impression, from both the Facebook and the Google
     * listeners.
     */
    private void trackAdjustEvent() {
        AdjustEvent adj = new AdjustEvent("ADJUST_EVENT_TOKEN");
        Adjust.trackEvent(adj);
    }

    /**
     * The Blend cache wins whenever it exists. A cached medium ad is stored in whichever of its
     * three forms is present, checked in this order. A missing ad, or one with none of those
     * forms, reports failure with code -1, with no fallback to Google or Facebook. Without a cache
     * the ad type picks the loader; a type matching neither does nothing and never calls the
     * callback.
     */
    private void loadCachedAd(String spotId, final String adType, Callback callback){
        if (blendCache != null) {
            BlendNativeBannerAd blendNativeBannerAd = blendCache.getAdForType("medium");
            if (blendNativeBannerAd != null) {
                AdsManager featureFlags = AdsManager.getInstance();
                // A non-empty background URL from the cached ad overrides the AdsManager banner
                // background; an empty one leaves the previous value in place.
                if(!TextUtils.isEmpty(blendNativeBannerAd.getBannerBackgroundUrl())) {
                    featureFlags.setBannerBackgroundUrl(blendNativeBannerAd.getBannerBackgroundUrl());
                }
                if (blendNativeBannerAd.getUnifiedNativeAd() != null) {
                    storeLoadedAd(blendNativeBannerAd.getPlacementId(), adType, blendNativeBannerAd.getUnifiedNativeAd());
                } else if (blendNativeBannerAd.getAdView() != null) {
                    storeLoadedAd(blendNativeBannerAd.getPlacementId(), adType, blendNativeBannerAd.getAdView());
                } else if (blendNativeBannerAd.getNativeCustomTemplateAd() != null) {
                    storeLoadedAd(blendNativeBannerAd.getPlacementId(), adType, blendNativeBannerAd.getNativeCustomTemplateAd());
                } else {
                    // Failure here is reported under the cached ad's placement id, whereas an
                    // empty cache below reports the requested spot id.
                    onAdFailed(blendNativeBannerAd.getPlacementId(), adType, -1, callback);
                }
            } else {
                  onAdFailed(spotId, adType, -1, callback);
            }
        }else if (adType.equals(getGoogleSpotType())) {
            loadGoogleAd(spotId, adType, callback);
        } else if (adType.equals(getFbSpotType())) {
            loadFacebookAd(spotId, adType, callback);
        }
    }

    /**
     * Builds the analytics map shared by loaded, clicked and impression events. spotId, ec -1 and
     * seen false are always present. Ad-specific fields and ty are added only for a Google
     * UnifiedNativeAd or a Facebook NativeAd, so Blend AdView or custom template ads carry just
     * the base keys.
     */
    private DorririxEventMap buildEventMap(String spotId, Object ad) {
        DorririxEventMap eventMap = new DorririxEventMap();
        eventMap.put("spotId", spotId);
        eventMap.put("ec", String.valueOf(-1));
        eventMap.put("seen", String.valueOf(false));
        if (ad instanceof UnifiedNativeAd) {
            UnifiedNativeAd ad1 = (UnifiedNativeAd) ad;
            eventMap.put("advertiser", ad1.getAdvertiser());
            eventMap.put("cta_text", ad1.getCallToAction());
            eventMap.put("price", ad1.getPrice());
            // Video presence comes from the ad's video controller here, while the Facebook branch
            // infers it from the creative type.
            eventMap.put("is_video", Boolean.toString(ad1.getVideoController().hasVideoContent()));
            eventMap.put("headline", ad1.getHeadline());
            eventMap.put("ty", "feednav");
        } else if (ad instanceof NativeAd) {
            NativeAd ad2 = (NativeAd) ad;
            eventMap.put("cta_text", ad2.getAdCallToAction());
            eventMap.put("advertiser", ad2.getAdvertiserName());
            eventMap.put("ty", "fbfeednav");
            if (ad2.getAdCreativeType() == NativeAd.AdCreativeType.VIDEO) {
                eventMap.put("is_video", "true");
            } else {
                eventMap.put("is_video", "false");
            }
        }
        return eventMap;
    }

    /**
     * Initializes the MoPub SDK against the current activity with the given ad unit id. The
     * completion listener does nothing, so callers get no signal when initialization finishes.
     */
    public void initMoPub(String mopubAdId) {
        SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(mopubAdId)
                .build();

        MoPub.initializeSdk(AppContext.getCurrentActivity(), sdkConfiguration, () -> {
        });
    }


    /**
     * Loads at most one ad ahead, returning at once when any ad is queued. Otherwise it maps the
     * AdsManager aspect name to ratio ordinal+1, then starts request 0. For example, "portrait"
     * becomes PORTRAIT, ordinal 2, ratio 3. A name that matches no AspectType makes valueOf throw
     * IllegalArgumentException.
     */
    public void prepareAspectAndLoad() {
        if (!ads.isEmpty()) {
            Logger.debug("AdMan", "list already has an ad");
            return;
        }
        String aspectName = AdsManager.getInstance().getAspectType().toUpperCase();
        int ordinal = AspectType.valueOf(aspectName).ordinal();
        aspectRatio = ordinal + 1;
        requestAd(0);
    }

    public void logEvent(String event, DorririxEventMap eventMap) {
        EventLogger.INSTANCE.logEvent(event, eventMap);
    }

    /**
     * Creates a Facebook native ad for the spot. Success flows into storeLoadedAd and errors into
     * onAdFailed with the SDK error code. Clicks and impressions are logged with the full event
     * map built from the ad.
     */
    @Override
    public void loadFacebookAd(final String spotId, final String adType, final Callback callback) {
        final NativeAd nativeAd = new NativeAd(AppContext.getCurrentActivity(), spotId);
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Error code 1002 stamps the inherited Facebook backoff time with the current
                // time; other errors leave it unchanged.
                if (adError.getErrorCode() == 1002) {
                    fbBackoffTime = System.currentTimeMillis();
                }
                DorririxEventMap eventMap = new DorririxEventMap();
                eventMap.put("reason", adError.getErrorMessage());
                logEvent("ad_error", eventMap);
                onAdFailed(spotId, adType, adError.getErrorCode(), callback);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                storeLoadedAd(spotId, adType, ad);
            }

            @Override
            public void onAdClicked(Ad ad) {
                NativeAdHelper.this.recordAdClick(spotId);
                logEvent("ad_clicked", buildEventMap(spotId, ad));
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                trackAdjustEvent();
                logEvent("ad_impression", buildEventMap(spotId, ad));
                // Impressions are counted in AdsManager per spot and type, after the Adjust and
                // analytics events are sent.
                AdsManager.getInstance().recordImpression(spotId, adType);
            }

            @Override
            public void onMediaDownloaded(Ad ad) {

            }
        });
        // Media caching ALL is requested. The load-start event is logged after loadAd is called,
        // using the queue size at that moment.
        nativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
        logAdEvent("onExtraAdLoading", adType);
    }

    /**
     * Entry point used by the base class; all routing between cache, Google and Facebook happens
     * in loadCachedAd.
     */
    @Override
    public void loadAd(String spotId, String adType, Callback callback) {
        loadCachedAd(spotId, adType, callback);
    }

    /**
     * Builds a Google AdLoader for unified native ads using the current aspectRatio, so
     * prepareAspectAndLoad should have set it first. Loaded ads go to storeLoadedAd. Failures set
     * the Google backoff for invalid requests, log a readable reason and call onAdFailed. The
     * request adds a gender only for an exact "female" or "male" profile value.
     */
    @Override
    public void loadGoogleAd(final String spotId, final String adType, final Callback callback) {
        AdLoader.Builder builder = new AdLoader.Builder(AppContext.getCurrentActivity(), spotId);
        AdLoader adLoader = builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                storeLoadedAd(spotId, adType, ad);
            }
        }).withNativeAdOptions(new NativeAdOptions.Builder()
                // Methods in the NativeAdOptions.Builder class can be
                // used here to specify individual options settings.
                .setAdChoicesPlacement(2)
                .setMediaAspectRatio(aspectRatio)
                .setVideoOptions(new VideoOptions.Builder()
                        .setStartMuted(false)
                        .setCustomControlsRequested(true)
                        .setClickToExpandRequested(false)
                        .build())
                .build()).withAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdClicked() {
                        // Log the click event or other custom behavior.
                        super.onAdClicked();
                        // Unlike the Facebook path, clicks and impressions here log an empty event
                        // map, because this listener does not receive the ad.
                        NativeAdHelper.this.logEvent("ad_clicked", new DorririxEventMap());
                        NativeAdHelper.this.recordAdClick(spotId);
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        if (errorCode == AdRequest.ERROR_CODE_INVALID_REQUEST) {
                            googleBackoffTime = System.currentTimeMillis();
                        }
                        DorririxEventMap eventMap = new DorririxEventMap();
                        // Known AdRequest error codes map to short labels; any other code is
                        // logged as its number, so 7 becomes "7".
                        String s = errorCode == AdRequest.ERROR_CODE_INTERNAL_ERROR ? "Internal error" :
                                errorCode == AdRequest.ERROR_CODE_INVALID_REQUEST ? "Invalid request" :
                                        errorCode == AdRequest.ERROR_CODE_NETWORK_ERROR ? "Network error" :
                                                errorCode == AdRequest.ERROR_CODE_NO_FILL ? "No fill" : Integer.toString(errorCode);
                        eventMap.put("reason", s);
                        logEvent("ad_error", eventMap);
                        onAdFailed(spotId, adType, errorCode, callback);
                    }

                    @Override
                    public void onAdImpression() {
                        trackAdjustEvent();
                        logEvent("ad_impression", new DorririxEventMap());
                        AdsManager.getInstance().recordImpression(spotId, adType);
                        super.onAdImpression();
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                    }
                }).build();

        logAdEvent("onExtraAdLoading", adType);
        AdRequest.Builder builder1 = new AdRequest.Builder();
        if (LoginUserConfig.getInstance().getUser() != null) {
            String gender = LoginUserConfig.getInstance().getUser().getGender();
            if (gender != null) {
                // 65535 marks no match. Each hash case re-checks with equals, so only the exact
                // strings "female" and "male" select 0 or 1. Anything else, including a different
                // letter case, leaves the request without a gender.
                char genderCode = 65535;
                switch (gender.hashCode()) {
                    case -1278174388:
                        if (gender.equals("female")) {
                            genderCode = 0;
                        }
                        break;
                    case 3343885:
                        if (gender.equals("male")) {
                            genderCode = 1;
                        }
                        break;
                }
                switch (genderCode) {
                    case 0:
                        builder1.setGender(AdRequest.GENDER_FEMALE).build();
                        break;
                    case 1:
                        builder1.setGender(AdRequest.GENDER_MALE).build();
                        break;
                }
            }
        }
        // The request is built from builder1 after the gender step, so a matched gender is part of
        // what gets loaded.
        adLoader.loadAd(builder1.build());
    }

    @Override
    public String getFbVideoSpotId() {
        return DimenUtils.getString(R.string.default_fb_video_native_spot_id);
    }

    @Override
    public String getGoogleVideoSpotId() {
        return DimenUtils.getString(R.string.default_google_video_native_spot_id);
    }

    /**
     * Common sink for every successful load. It logs before appending and marks the load in the
     * base class. It then wraps the ad with AdsManager's current display mode, start position,
     * repeat interval, max count and skippable flag. Those settings are read at load time, so
     * later AdsManager changes do not reach items already queued. NATIVE_AD_LOADED is posted only
     * after the item is in the queue.
     */
    void storeLoadedAd(String spotId, String adType, Object ad) {
        logAdEvent("onExtraAdLoaded", adType);
        super.recordAdLoaded(spotId, adType);
        logEvent("ad_loaded", buildEventMap(spotId, ad));
        AdsManager featureFlags = AdsManager.getInstance();
        NativeAdItem myNativeAd = new NativeAdItem(ad, adType, spotId,
                featureFlags.displayMode, featureFlags.getStartPosition(),
                featureFlags.getRepeatInterval(), featureFlags.getMaxCount(),
                featureFlags.isSkippable());

        ads.offer(myNativeAd);
        EventManager.getInstance().postEvent(EventType.NATIVE_AD_LOADED);
    }

    /**
     * These type strings are also the ty values in buildEventMap, and they decide which loader
     * loadCachedAd picks when there is no Blend cache.
     */
    @Override
    public String getFbSpotType() {
        return "fbfeednav";
    }

    @Override
    public String getGoogleSpotType() {
        return "feednav";
    }

    /**
     * Returns the live queue, not a copy; removing items through it is what lets
     * prepareAspectAndLoad request the next ad.
     */
    public LinkedList<NativeAdItem> getAds() {
        return ads;
    }

    /**
     * If the application implements NativeAdHelperInjector, it receives this helper to fill in
     * blendSdk and blendCache; the SDK is then initialized with the application context. The cache
     * is built only when init succeeds and a cache was injected. If nothing is injected, both
     * fields stay null and loads use the network loaders.
     */
    public void initBlendAds() {
        Context applicationContext = AppContext.getCurrentActivity().getApplicationContext();
        if (applicationContext instanceof NativeAdHelperInjector) {
            ((NativeAdHelperInjector) applicationContext).inject(this);
        }
        if (blendSdk != null) {
            blendInitialized = blendSdk.init(applicationContext);
            if (blendInitialized && blendCache != null) {
                blendCache.buildCache();
            }
        }
    }
}
