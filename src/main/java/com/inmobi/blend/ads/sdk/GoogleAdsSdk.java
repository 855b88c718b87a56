/*
 * Implements AdsSDKImpl on top of the Google Mobile Ads SDK and MoPub, using the context given at
 * construction for every call. initializeAsync starts the Google SDK and passes its status to an
 * optional listener, initializeMoPub sets up MoPub mediation, and isInitialized reports the Google
 * SDK's current status.
 */
package com.inmobi.blend.ads.sdk;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.inmobi.blend.ads.listener.SDKInitCompleteListener;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;

public class GoogleAdsSdk implements AdsSDKImpl {

    private final Context context;

    GoogleAdsSdk(Context context) {
        this.context = context;
    }

    @Override
    public void initializeAsync(final SDKInitCompleteListener listener) {
        MobileAds.initialize(context, initializationStatus -> {
            // A null listener is allowed, and the status is then dropped.
            if (listener == null) {
                return;
            }
            listener.onInitializationComplete(initializationStatus);
        });
    }

    @Override
    public void initializeMoPub(String mediationAdId) {
        SdkConfiguration.Builder configBuilder = new SdkConfiguration.Builder(mediationAdId);
        MoPub.initializeSdk(context, configBuilder.build(), null);
    }

    @Override
    public InitializationStatus isInitialized() {
        return MobileAds.getInitializationStatus();
    }
}
