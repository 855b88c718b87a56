/*
 * Starts the ads stack: it begins Google SDK setup, then reads the ads config JSON from remote
 * config and starts MoPub and Amazon setup from its optional sections. The result is true only
 * when ads are enabled, a non-empty config string is found, and no JsonSyntaxException occurs.
 * Google setup has already begun even when a missing config makes the result false.
 */
package com.inmobi.blend.ads;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.inmobi.blend.ads.amazon.A9CacheManager;
import com.inmobi.blend.ads.firebase.InitFirebaseRemoteConfig;
import com.inmobi.blend.ads.model.AdsConfigModel;
import com.inmobi.blend.ads.sdk.GoogleAdsSdk;
import com.inmobi.blend.ads.utils.BlendAdUtils;
import com.inmobi.blend.ads.utils.GsonUtils;

public class BlendAdsSdk {

    private String TAG = BlendAdsSdk.class.getSimpleName();

    private final GoogleAdsSdk mGoogleAdsSdk;
    private final boolean mIsAdsEnabled;
    private final A9CacheManager mA9CacheManager;
    private final InitFirebaseRemoteConfig mAdConfig;

    public BlendAdsSdk(GoogleAdsSdk googleAdsSdk, BlendAdUtils blendAdUtils,
                       A9CacheManager a9CacheManager, InitFirebaseRemoteConfig adConfig) {
        mGoogleAdsSdk = googleAdsSdk;
        // The enabled flag is read once here, so a later change in BlendAdUtils does not affect
        // init.
        mIsAdsEnabled = blendAdUtils.isAdsEnable();
        mA9CacheManager = a9CacheManager;
        mAdConfig = adConfig;

    }

    public boolean init(Context context) {
        if(!mIsAdsEnabled) {
            return false;
        }
        // The Google SDK starts before the config is read, so it runs even when the later steps
        // return false.
        mGoogleAdsSdk.initializeAsync(null);
        String jsonString = mAdConfig.getValue(AdConfigFiles.getAdsConfigKey(), String.class);
        if(TextUtils.isEmpty(jsonString)) {
            return false;
        }
        // The MoPub and Amazon sections are each optional, and either one may be absent. A
        // JsonSyntaxException from anywhere in this block makes init return false, even if MoPub
        // setup has already started.
        try {
            AdsConfigModel adsConfig =  GsonUtils.getInstance().getGson().l(jsonString, AdsConfigModel.class);
            AdsConfigModel.MoPubAdsConfigBean mopubAds = adsConfig.getMopub_ads();
            if(mopubAds != null) {
                String moPubAppId = mopubAds.getApp_key();
                mGoogleAdsSdk.initializeMoPub(moPubAppId);
            }
            AdsConfigModel.AmazonAdsConfigBean amazonAds = adsConfig.getAmazon_ads();
            if(amazonAds != null) {
                String amazonAdsId = amazonAds.getApp_key();
                mA9CacheManager.initAmazonAds(context, amazonAdsId);

            }
            return true;
        } catch (JsonSyntaxException e) {
            return  false;
        }

    }

}
