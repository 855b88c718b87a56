/*
 * Keeps a FIFO queue of preloaded native ads and one cached ad view for a list of placement names.
 * loadAds starts `limit` loads, choosing placements in round-robin order through
 * getNextPlacementName, and each successful load callback appends its ad to the queue. getNextAd
 * takes the oldest ad and starts a load to replace it. getAdView hands out the cached view,
 * creating one first if absent, then computes and logs the next placement. Subclasses supply the
 * ad type and log tag that every load and view uses.
 */
package com.inmobi.blend.ads.cache;

import android.content.Context;
import android.util.Log;

import com.inmobi.blend.ads.BlendAdManager;
import com.inmobi.blend.ads.model.BlendNativeBannerAd;
import com.inmobi.blend.ads.sdk.BlendAdsListener;
import com.inmobi.blend.ads.ui.BlendNativeBannerAdViewInternal;
import com.inmobi.blend.ads.utils.BlendAdUtils;
import com.inmobi.blend.ads.utils.Diagnostics;

import java.util.Deque;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public abstract class BlendAdsCacheFactory {
    private static final String TAG = "BlendAdsCacheFactory";

    private final List<String> placementModels;
    private final BlendAdUtils prefUtils;
    /**
     * Advanced once per handed-out view by requestNextCachedAdView; destroy resets it to zero.
     */
    int cacheCount;
    /**
     * Round-robin position for getNextPlacementName; destroy does not reset it, so rotation
     * continues across destroy calls.
     */
    int placementIndex = 0;
    private String currentAdPlacement;
    private BlendNativeBannerAdViewInternal cachedAdViewInternal;
    /**
     * Filled asynchronously by load callbacks at the tail and drained from the head by getNextAd.
     */
    private Deque<BlendNativeBannerAd> ads;
    private Context context;
    /**
     * Number of loads one loadAds call starts.
     */
    private int limit = 1;

    private Random random;

    BlendAdsCacheFactory(Context context,
                         List<String> bannerModels,
                         BlendAdUtils prefUtils) {
        ads = new LinkedList<>();
        random = new Random();
        this.context = context;
        this.placementModels = bannerModels;
        this.prefUtils = prefUtils;
    }

    /**
     * Requires cachedAdViewInternal to be non-null, which getAdView ensures. Clearing the field
     * means the next getAdView builds a new view. currentAdPlacement is set before
     * requestNextCachedAdView so that method can steer away from this placement.
     */
    private BlendNativeBannerAdViewInternal getCachedAdView(String placementName) {

        BlendNativeBannerAdViewInternal adViewInternal = cachedAdViewInternal;
        adViewInternal.updatePlacementName(placementName);
        cachedAdViewInternal = null;
        currentAdPlacement = placementName;
        requestNextCachedAdView();
        return adViewInternal;

    }

    private int getRandomNumberInRange(int min, int max) {
        // Inclusive range: min 1 and max 3 give nextInt(3) in 0..2, plus 1, so 1..3. nextInt
        // throws when max is less than min.
        return random.nextInt((max - min) + 1) + min;
    }

    private void loadAdForPlacement(String placementName) {
        BlendNativeBannerAdViewInternal internalAd = new BlendNativeBannerAdViewInternal(context, placementName,
                getAdType());
        internalAd.loadAd(new BlendAdsListener() {
            @Override
            public void onAdFailedToLoad(int adErrorCode) {
                Diagnostics.d(TAG, "onAdFailedToLoad: ");
            }

            @Override
            public void onAdLoaded(BlendNativeBannerAd nativeAd) {
                Log.d(TAG, "onAdLoaded: ");
                // Ads join in completion order, not request order, when several loads overlap.
                ads.addLast(nativeAd);
            }
        });
    }

    private void requestNextCachedAdView() {
        String bannerModel;
        int requestIndex;
        int size = placementModels.size();
        // The pre-increment means that with 3 placements the first call uses index 1. An empty
        // list makes the modulo throw ArithmeticException.
        requestIndex = ++cacheCount % placementModels.size();

        bannerModel = placementModels.get(requestIndex);

        // avoid picking the placement that was just handed out
        if (bannerModel.equals(currentAdPlacement)) {
            // With size 3 and cacheCount 4 the range is 1..3, and the modulo on the next line maps
            // 3 back to index 0.
            requestIndex = getRandomNumberInRange(cacheCount % placementModels.size(), size);
            bannerModel = placementModels.get(requestIndex % placementModels.size());
        }

        // Only logs the chosen placement; no load is started here.
        Diagnostics.d(getLogTag(), "Loading nextPlacement " + bannerModel);
    }

    void destroy() {
        if (cachedAdViewInternal != null) {
            Diagnostics.d(getLogTag(), "destroying cached placement " + currentAdPlacement);
            cachedAdViewInternal.destroy();
            cachedAdViewInternal = null;
        }
        // Queued ads and placementIndex are left as they are.
        cacheCount = 0;
    }

    BlendNativeBannerAdViewInternal getAdView(String placementName) {
        // With ads disabled, any cached view is released so it is not kept alive, and callers get
        // null.
        if (!prefUtils.isAdsEnable()) {
            if (cachedAdViewInternal != null) {
                cachedAdViewInternal.destroy();
                cachedAdViewInternal = null;
            }
            return null;
        }

        if (cachedAdViewInternal == null) {
            cachedAdViewInternal = new BlendNativeBannerAdViewInternal(context, placementName, getAdType());
        }

        return getCachedAdView(placementName);
    }

    /**
     * On an empty queue a load is started and null returned, so the caller gets an ad only on a
     * later call after the load completes. Otherwise each ad taken is replaced by one new load.
     */
    BlendNativeBannerAd getNextAd() {
        if (ads.isEmpty()) {
            String nextPlacement = getNextPlacementName();
            loadAdForPlacement(nextPlacement);
            return null;
        }

        BlendNativeBannerAd nativeAd = ads.removeFirst();
        String nextPlacement = getNextPlacementName();
        loadAdForPlacement(nextPlacement);

        return nativeAd;
    }

    protected String getNextPlacementName() {
        String placementName = null;
        int size = placementModels.size();
        // An empty list yields null; loadAds skips null, but getNextAd passes it straight to
        // loadAdForPlacement.
        if (size > 0) {
            int priorityIndex = placementIndex % size;
            // Size 3 gives indices 0, 1, 2, 0, ... over successive calls.
            placementName = placementModels.get(priorityIndex);
            placementIndex++;
        }

        return placementName;
    }

    abstract @BlendAdManager.AdType String getAdType();

    abstract String getLogTag();

    void loadAds() {
        for (int i = 0; i < limit; i++) {
            String nextPlacement = getNextPlacementName();
            if (nextPlacement != null)
                loadAdForPlacement(nextPlacement);
        }
    }

    void pause() {
        //pause logic for cached Ad views
        if (cachedAdViewInternal != null) {
            Diagnostics.d(getLogTag(), "pausing cached placement " + currentAdPlacement);
            cachedAdViewInternal.pause();
        }
    }
}
