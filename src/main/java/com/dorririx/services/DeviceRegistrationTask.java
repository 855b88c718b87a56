/*
 * Registers the device with the backend once per installation. registerDevice makes sure an app id
 * exists, then runs this task on the shared thread pool. sendRegistrationInfo posts the id, build
 * fields and app and OS versions to "register". It sets the "reg" preference only when the reply
 * counts as success, so every later run is a no-op.
 */
package com.dorririx.Services;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;

import com.dorririx.utils.AppHelper;
import com.dorririx.utils.FragmentNavigator;
import com.dorririx.utils.DorririxHttpClient;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceRegistrationTask extends AsyncTask{
    /**
     * Process-wide cache of the id, shared by every static caller so preferences are read only
     * until it is filled.
     */
    private static String appId;

    @Override
    protected Object doInBackground(Object[] params) {
        return this.sendRegistrationInfo((String[]) params);
    }

    /**
     * Looks in the static cache first, then in the "APPID" preference, and only then makes a
     * random UUID and saves it. Once saved, the same id comes back after restarts.
     */
    public static String getAppId() {
        SharedPreferences preferences = AppHelper.getPrefs();
        String appId = null;
        if (DeviceRegistrationTask.appId == null) {
            if (preferences != null) {
                if (preferences.contains("APPID"))
                    appId = preferences.getString("APPID", null);
            }
            if (appId == null) {
                appId = UUID.randomUUID().toString();
                DeviceRegistrationTask.appId = appId;

                if (preferences == null)
                    return null;

                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("APPID", appId);
                editor.apply();
            }
            DeviceRegistrationTask.appId = appId;
        }
        appId = DeviceRegistrationTask.appId;
        return appId;
    }

    public static void registerDevice() {
        // get or create appId
        getAppId();
        // Passing a String[] as the varargs argument hands over that array itself, so the
        // (String[]) cast in doInBackground succeeds; with no arguments the runtime would build an
        // Object[] and the cast would fail.
        new DeviceRegistrationTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }

    /**
     * The token argument is not read; the payload comes only from Build fields, the app id and the
     * package version code.
     */
    protected Void sendRegistrationInfo(String... token) {
        String manufacturer = Build.MANUFACTURER;
        String brand = Build.BRAND;
        String product = Build.PRODUCT;
        String model = Build.MODEL;

        SharedPreferences preferences = AppHelper.getPrefs();
        Boolean isReg = preferences.getBoolean("reg", false);
        String appId = DeviceRegistrationTask.getAppId();
        int appVersionCode = RegistrationManager.getAppVersion(FragmentNavigator.getContext());
        int osVersion = getOsVersion();

        try {
            // Sends only when the "reg" flag is unset and an id exists. The flag is set only after
            // DorririxHttpClient.isSuccess accepts the reply, so a null reply, a rejected reply or
            // a JSONException leaves it false and the next run tries again.
            if (!isReg && appId != null) {
                JSONObject json = new JSONObject();
                json.put("appID", appId);
                json.put("man", manufacturer);
                json.put("br", brand);
                json.put("pr", product);
                json.put("mo", model);
                json.put("appVersion", appVersionCode);
                json.put("os", "android");
                json.put("osVersion", osVersion);

                String result = DorririxHttpClient.requestText("register", 2, json);
                if (result != null) {
                    JSONObject obj = new JSONObject(result);
                    if (DorririxHttpClient.isSuccess(obj)) {
                        SharedPreferences.Editor editor = AppHelper.getPrefs().edit();
                        editor.putBoolean("reg", true);
                        editor.apply();
                    }
                }
            }
        } catch (JSONException e) {
        }
        // The result is not used by doInBackground's caller, so null is returned in every case.
        return null;
    }

    /**
     * Raw API level, for example 23, sent as "osVersion".
     */
    public int getOsVersion() {
        return Build.VERSION.SDK_INT;
    }

}
