/*
 * Returns a device id cached in preferences under "device_id". On the first call it reads the
 * Android id from the secure settings and stores it, but only when the value read is non-empty.
 */
package com.dorririx.common.utils;

import android.provider.Settings;
import android.text.TextUtils;

import com.dorririx.common.di.CommonComponentHolder;
import com.dorririx.libPreference.sharedPref.PrefsBase;
import com.dorririx.libPreference.sharedPref.DorririxPrefs;

import analytics.Logger;

public class DeviceIdProvider {

    private static Logger logger = CommonComponentHolder.INSTANCE.getDependenciesProvider().invoke().getLogger();

    /**
     * Returns an empty string when the setting is null, matches the excluded value, or the read
     * throws. A null appContext throws inside getContentResolver, and that is caught and logged
     * here.
     */
    private static String readAndroidId() {
        StringBuilder androidId = new StringBuilder();
        try {
            String testDeviceId = Settings.Secure.getString(FragmentUtils.getContentResolver(), Settings.Secure.ANDROID_ID);
            // this id is shared by many devices, so it is not used
            androidId.append("9774d56d682e549c".equals(testDeviceId) || testDeviceId == null ? "" : testDeviceId);
        } catch (Exception ex) {
            logger.logException(ex);
        }
        return androidId.toString();
    }

    public static String getDeviceId() {
        final PrefsBase prefs = DorririxPrefs.prefs;
        String deviceId = prefs.getString("device_id", null);
        // A missing or empty cached id triggers a fresh read. An empty read is not saved, so this
        // call returns "" and the next call reads again.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = readAndroidId();
            if (!TextUtils.isEmpty(deviceId)) {
                prefs.saveString("device_id", deviceId);
            }
        }
        return deviceId;
    }

}
