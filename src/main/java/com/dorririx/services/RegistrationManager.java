/*
 * Keeps the device's GCM registration valid and reported to the server. checkRegistration checks
 * Play Services, reads the stored id, and either starts RegisterTask when the id is missing or
 * stale, or ServerSyncTask when the id is valid but unsynced. The id, app version, SDK level and
 * sync flag are kept in one preferences file, and the static registrationId and gcmInstance are
 * shared with both tasks. The sync step is chosen by RegistrationState: Login when Session2 has a
 * user, guest otherwise.
 */
package com.dorririx.Services;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.dorririx.Activities.MainActivity;
import com.dorririx.content.Session2;
import com.dorririx.utils.FragmentNavigator;
import com.dorririx.utils.ResultCallback;
import com.dorririx.utils.ResultCode;

public class RegistrationManager {

    /**
     * Passed to register in RegisterTask.
     */
    static String senderId = "YOUR_GCM_SENDER_ID";// GCM sender ID
    static GoogleCloudMessaging gcmInstance;
    /**
     * Filled by checkRegistration from preferences and by RegisterTask after a new registration;
     * an empty or null value means none is known.
     */
    public static String registrationId;

    // Public methods
    public void checkRegistration() {
        // When Play Services are unavailable, nothing further happens here beyond the dialog
        // checkPlayServices may show.
        if (checkPlayServices()) {
            // If this check succeeds, proceed with normal processing.
            // Otherwise, prompt user to get valid Play Services APK.
            gcmInstance = GoogleCloudMessaging.getInstance(FragmentNavigator.getContext());
            registrationId = getRegistrationId(FragmentNavigator.getContext());
            boolean synced = isServerSynced();
            // getRegistrationId returns "" for a stale id too, so after an app or OS update this
            // path registers again.
            if (registrationId == null || registrationId.isEmpty()) {
                if (Session2.getUser()!=null)
                    registerWithGcm(RegistrationState.Login);
                else
                    registerWithGcm(RegistrationState.guest);
            }
            else {
                // A valid, already synced id needs no work.
                if (!synced) {
                    if (Session2.getUser()!=null)
                        syncWithServer(RegistrationState.Login);
                     else
                        syncWithServer(RegistrationState.guest);
                }
            }
        }
    }

    // Helper methods
    public static boolean checkPlayServices() {
        // FragmentNavigator.getContext() is cast to Activity when a recoverable error needs a
        // dialog, so it must be an Activity then; 9000 is the request code passed to the dialog.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(FragmentNavigator.getContext());
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, (Activity)FragmentNavigator.getContext(), 9000).show();
            }
            return false;
        }
        return true;
    }

    /**
     * Returns "" when no id is stored or when it was saved under a different app version code or
     * SDK level.
     */
    public static  String getRegistrationId(Context context) {
        final SharedPreferences prefs = getGcmPreferences(context);
        String registrationId = prefs.getString("registration_id", "");
        if (registrationId.isEmpty()) {
            Log.i("GCM","Registration regId not found.");
            return "";
        }
        // Check if app was updated; if so, it must clear the registration regId
        // since the existing regId is not guaranteed to work with the new
        // app version.
        int registeredVersion = prefs.getInt("appVersion", Integer.MIN_VALUE);
        // Integer.MIN_VALUE as the default makes a missing key mismatch any real version. For
        // example, an id stored at versionCode 41 is rejected when running 42.
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            return "";
        }

        // The same rule applies to the OS level: an id stored on SDK 22 is rejected after an
        // upgrade to 23.
        int registeredSdkVersion = prefs.getInt("sdkVersion", Integer.MIN_VALUE);
        int currentSdkVersion = Build.VERSION.SDK_INT;
        if (registeredSdkVersion != currentSdkVersion) {
            return "";
        }
        return registrationId;
    }

    /**
     * One private file named after MainActivity holds the id, both versions and the sync flag.
     */
    public static SharedPreferences getGcmPreferences(Context context) {
        return context.getSharedPreferences(
                MainActivity.class.getSimpleName(),
                Context.MODE_PRIVATE);
    }

    /**
     * Returns the installed package's versionCode; a NameNotFoundException is rethrown unchecked.
     */
    public static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Three null arguments are passed as task params; RegisterTask does not read them.
     */
    public static void registerWithGcm(RegistrationState type) {
        new RegisterTask(type).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,null,null,null);
    }

    public static void syncWithServer(RegistrationState type) {
        syncWithServerCallback(type, null);
    }

    /**
     * With no id, a caller that gave a callback gets SUCCESS at once and registration starts as
     * guest, whatever type was asked. Without a callback, the given type is registered, and
     * RegisterTask syncs it afterwards. With an id, ServerSyncTask runs and reports to the
     * callback.
     */
    public static void syncWithServerCallback(RegistrationState type, ResultCallback callback) {
        if (registrationId == null || registrationId.equals("")) {
            if (callback != null) {
                callback.onResult(ResultCode.SUCCESS, null);
                registerWithGcm(RegistrationState.guest);
            } else {
                registerWithGcm(type);
            }
        } else {
            new ServerSyncTask(type, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,null,null,null);
        }
    }

    /**
     * Records the current app version and SDK level with the id so that getRegistrationId can
     * later detect a stale registration.
     */
    public static void storeRegistration(Context context, String regId, Boolean sync) {
        final SharedPreferences prefs = getGcmPreferences(context);
        int appVersion = getAppVersion(context);
        int sdkVersion = Build.VERSION.SDK_INT;
        Log.i("GCM","Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("registration_id", regId);
        editor.putInt("appVersion", appVersion);
        editor.putInt("sdkVersion",sdkVersion);
        editor.putBoolean("sync",sync);
        editor.apply();
    }

    /**
     * Does nothing without a context, so the stored flag keeps its old value.
     */
    public static void setServerSynced(boolean synced) {
        Context context = FragmentNavigator.getContext();
        if (context != null) {
            final SharedPreferences prefs = getGcmPreferences(context);
            int appVersion = getAppVersion(context);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("sync", synced);
            editor.apply();
        }
    }

    /**
     * Reports false when no context is available, which checkRegistration treats as unsynced.
     */
    public static boolean isServerSynced() {
        Context context = FragmentNavigator.getContext();
        if (context != null) {
            final SharedPreferences prefs = getGcmPreferences(context);
            return prefs.getBoolean("sync",false);
        }
        return false;
    }

}
