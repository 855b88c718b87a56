/*
 * A lazily created singleton that reads this app's package info once and exposes the version, a
 * device description and a per-install id kept in preferences. It also sends the app-launch
 * analytics event.
 */
package com.dorririx.common.network;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;

import app.analytics4.AnalyticsTracker;

import com.dorririx.common.di.CommonComponentHolder;
import com.dorririx.common.user.UserSession;
import com.dorririx.common.utils.FragmentUtils;
import com.dorririx.libPreference.sharedPref.DorririxPrefs;

import java.util.UUID;

public class AppInfo {

    private static AppInfo instance = null;
    public String appId = null;
    private PackageInfo packageInfo;

    /**
     * A failed package lookup is swallowed and leaves packageInfo null, so the version getters
     * fall back to -1 and an empty name.
     */
    private AppInfo() {
        try {
            Context context = FragmentUtils.appContext;
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    public static AppInfo getInstance() {
        if (instance == null) {
            synchronized (AppInfo.class) {
                if (instance == null) {
                    instance = new AppInfo();
                }
            }
        }
        return instance;
    }

    private static void trackEvent(String eventName, boolean hasBadge) {
        UserSession userSession = CommonComponentHolder.INSTANCE.getDependenciesProvider().invoke().getUserSession();
        Bundle params = new Bundle();
        params.putString("hasBadge", String.valueOf(hasBadge));

        if (userSession.isActive()) {
            params.putString("login", "true");
        } else {
            params.putString("login", "false");
        }
        AnalyticsTracker.INSTANCE.logBundleEvent(eventName, params);
    }

    /**
     * Drops the shared instance so the next getInstance rereads package info. The install id is
     * reloaded from preferences, so it stays the same.
     */
    public void reset(){
        instance = null;
    }

    public int getVersionCode() {
        return packageInfo != null ? packageInfo.versionCode : -1;
    }

    public String getVersionName() {
        return packageInfo != null ? packageInfo.versionName : "";
    }

    public String getDeviceInfo() {
        int versionCode = getVersionCode();
        return Build.MANUFACTURER + " | " + Build.BRAND + " | " + Build.PRODUCT + " | " + Build.MODEL + " | " + Build.HARDWARE + " | " + versionCode + " | " + Build.VERSION.SDK_INT + "]";
    }

    @NonNull
    public String getAppId() {
        // Reuses the stored id when there is one. Otherwise, including when the key holds a null
        // value, a new random UUID is generated and saved, so the id stays stable across launches.
        if(appId == null){
            if (DorririxPrefs.instance.containsKey("APPID")) {
                appId = DorririxPrefs.instance.getString("APPID", null);
            }
            if(appId == null){
                appId = UUID.randomUUID().toString();
                DorririxPrefs.instance.saveString("APPID", appId);
            }
        }
        return appId;
    }

    public void sendAppLaunched() {
        // hasBadge is true only for a stored badge count above zero; an absent count reads as 0.
        int badgeNo = DorririxPrefs.instance.getInt("badge_count", 0);
        trackEvent("app_launched", badgeNo > 0);
    }
}
