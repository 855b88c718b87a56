/*
 * Concrete cache whose ad type is a mutable field set at construction. The inherited code reads
 * getAdType each time it creates a view or starts a load, so a later setAdType affects only views
 * and loads created after it.
 */
package com.inmobi.blend.ads.cache;

import android.content.Context;

import com.inmobi.blend.ads.BlendAdManager;
import com.inmobi.blend.ads.utils.BlendAdUtils;
import com.inmobi.blend.ads.utils.Diagnostics;

import java.util.List;

public class BlendAdsCacheFactoryImpl extends BlendAdsCacheFactory {
    private static final String TAG = "BlendAdsCacheFactoryImpl";

    private String adType;

    public BlendAdsCacheFactoryImpl(Context context, @BlendAdManager.AdType String adType, List<String> inFeedPlacement, BlendAdUtils prefUtils) {
        super(context, inFeedPlacement, prefUtils);
        this.adType = adType;
    }

    @Override
    @BlendAdManager.AdType
    String getAdType() {
        return adType;
    }

    @Override
    public void loadAds() {
        super.loadAds();
        Diagnostics.d(TAG, "Preloading native ads");
    }

    @Override
    String getLogTag() {
        return TAG;
    }

    /**
     * An existing cached view and ads already queued keep the type they were created with.
     */
    public void setAdType(@BlendAdManager.AdType String adType) {
        this.adType = adType;
    }
}
