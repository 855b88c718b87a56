/*
 * Supplies the remote-config key for the ads configuration JSON, lower-cased on each call to
 * getAdsConfigKey.
 */
package com.inmobi.blend.ads;

public class AdConfigFiles {

    private static final String TAG = AdConfigFiles.class.getSimpleName();

    public static final String ADS_CONFIG_VALUE = "blend_ads_config";

    public static String getAdsConfigKey() {
        String adsConfig =ADS_CONFIG_VALUE;
        return adsConfig.toLowerCase();
    }
}
