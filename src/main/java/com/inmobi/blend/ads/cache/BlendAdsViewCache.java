/*
 * Contract for a cache that preloads native ads and ad views, hands them out by ad type or
 * placement, and can be paused and destroyed.
 */
package com.inmobi.blend.ads.cache;

import com.inmobi.blend.ads.model.BlendNativeBannerAd;
import com.inmobi.blend.ads.ui.BlendNativeBannerAdViewInternal;

public interface BlendAdsViewCache {

   void buildCache();

   void destroy();

   BlendNativeBannerAd getAdForType(String adType);

   BlendNativeBannerAdViewInternal getAdView(String placementName, String type);

   void pause();

   }
