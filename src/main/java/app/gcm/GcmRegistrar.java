/*
 * Registers a push registration id with the backend and tracks in preferences whether the backend
 * has it. updateRegistrationId sends only when Play services are usable and the stored sync flag
 * is false or the id differs from the stored one. sendRegistrationToBackend posts the request on a
 * background thread and picks the action from the type. An accepted reply stores the id and sets
 * the sync flag. Any other outcome clears the flag so that a later update sends again.
 * clearRegistration clears the flag too when the stored app version code differs from the current
 * one.
 */
package app.gcm;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import com.google.android.gms.common.GoogleApiAvailability;
import com.dorririx.common.constants.BasicCallBack;
import com.dorririx.common.network.ApiHeaders;
import com.dorririx.common.network.AppInfo;
import com.dorririx.common.user.UrlConfig;
import com.dorririx.common.user.UserProfile;
import com.dorririx.common.utils.BackgroundExecutor;
import com.dorririx.common.utils.FragmentUtils;
import com.dorririx.core.di.CoreComponentHolder;
import com.dorririx.core.util.PushRegistrar;
import com.dorririx.core.util.UserMapper;
import com.dorririx.libPreference.sharedPref.PrefsBase;
import com.dorririx.libPreference.sharedPref.DorririxPrefs;

import org.json.JSONException;
import org.json.JSONObject;

import tracking.MoEngageManager;
import app.story2.UserSession;

public class GcmRegistrar extends PushRegistrar {
    /**
     * Static hook that the anonymous Runnable below uses to store an id the backend accepted.
     */
    static void persistRegistration(GcmRegistrar registrar, String registrationId) {
        registrar.storeRegistrationId(registrationId);
    }

    /**
     * Status 0 is ConnectionResult.SUCCESS; user-resolvable errors also count as available, so
     * registration still proceeds on devices that could repair Play services.
     */
    private boolean isPlayServicesAvailable(Context context) {
        int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        return status == 0 || GoogleApiAvailability.getInstance().isUserResolvableError(status);
    }

    private String getStoredRegistrationId() {
        return MainPreferences.INSTANCE.getString("registration_id", "");
    }

    /**
     * An empty stored or incoming id always counts as changed. For example, a stored "" forces a
     * send even when the incoming id is set.
     */
    private boolean isRegistrationChanged(Context context, String registrationId) {
        String storedId = getStoredRegistrationId();
        return TextUtils.isEmpty(storedId) || TextUtils.isEmpty(registrationId) || !storedId.equals(registrationId);
    }

    /**
     * The type picks the endpoint, and attempt counts the fallback recursions made when no id is
     * given.
     */
    private void sendRegistrationToBackend(final int type, final String registrationId, final boolean appLaunched, final BasicCallBack basicCallBack, final int attempt) {
        if (TextUtils.isEmpty(registrationId)) {
            // Falls back to the stored id, giving up after five attempts
            final int nextAttempt = attempt + 1;
            // Tracing attempt from 0, the fallback calls run with attempts 1 to 5, and the call at
            // attempt 5 computes 6 and stops. If the stored id is also empty, each call lands here
            // again.
            if (nextAttempt <= 5) {
                // The caller is told SUCCESS before any request is made. The retry then runs as
                // type 2 with no callback, so the caller is not notified twice.
                if (basicCallBack != null) {
                    basicCallBack.onResult(BasicCallBack.CallBackSuccessCode.SUCCESS, null);
                    sendRegistrationToBackend(2, getRegistrationId(), appLaunched, null, nextAttempt);
                } else {
                    sendRegistrationToBackend(type, getRegistrationId(), appLaunched, null, nextAttempt);
                }
            }
            return;
        }
        BackgroundExecutor.postToBackground(new Runnable() {
            @Override
            public void run() {
                JSONObject requestBody = new JSONObject();
                SimpleArrayMap<String, Object> params = new ArrayMap<>();
                boolean success = true;
                String action = "register-app";
                // Type 0 maps to login, 1 to logout, and any other value to register.
                if (type == 0) {
                    action = "login-app";
                } else if (type == 1) {
                    action = "logout-app";
                }
                String responseCode = null;
                try {
                    requestBody.put("reg_id", registrationId);
                    requestBody.put("app_launched", String.valueOf(appLaunched));
                    requestBody.put("guestId", AppInfo.getInstance().getAppId());
                    requestBody.put("install_refer", null);
                    try {
                        // The campaign id is optional, and any failure reading it is printed and
                        // skipped.
                        String campaignId = DorririxPrefs.instance.getString("campaign_id_key", "");
                        if (!TextUtils.isEmpty(campaignId)) {
                            requestBody.put("campId", campaignId);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        params.put("reg_id", registrationId);
                        params.put("app_launched", String.valueOf(true));
                        params.put("install_refer", null);
                        if (ApiHeaders.loadLanguage()) {
                            requestBody.put("lang", ApiHeaders.getLanguage());
                        }
                        // The user's label and gender are added only when someone is signed in.
                        UserProfile currentUser = UserSession.getInstance().getCurrentUser();
                        if (currentUser != null) {
                            requestBody.put("", currentUser.getLabel());
                            params.put("", currentUser.getLabel());
                            params.put("gender", currentUser.getSex());
                        }
                    } catch (JSONException ignored) {
                    }
                } catch (JSONException ignored) {
                }
                // The request is still sent if building the body threw partway, carrying whatever
                // fields were already set.
                String response = UrlConfig.requestUrlWithBody(action, 2, requestBody);
                if (response != null) {
                    try {
                        responseCode = new JSONObject(response).optString("", "");
                    } catch (JSONException ignored) {
                    }
                    // The backend answers "700" when the id was accepted
                    if ("700".equals(responseCode)) {
                        // Storing the id here also sets the sync flag, so later updates with the
                        // same id send nothing.
                        DorririxPrefs.instance.setPlugInRegIdSent(true);
                        persistRegistration(GcmRegistrar.this, registrationId);
                    } else {
                        // A null reply or any other code clears the sync flag, so the next
                        // updateRegistrationId resends.
                        GcmRegistrar.this.retryRegistration();
                        success = false;
                    }
                } else {
                    GcmRegistrar.this.retryRegistration();
                    success = false;
                }
                Log.d("GCM", "sendRegistrationIdToBackend: " + registrationId);
                final boolean sent = success;
                if (basicCallBack != null) {
                    // The result is delivered on the main thread even though the request ran in
                    // the background.
                    BackgroundExecutor.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            if (sent) {
                                basicCallBack.onResult(BasicCallBack.CallBackSuccessCode.SUCCESS, null);
                            } else {
                                basicCallBack.onResult(BasicCallBack.CallBackSuccessCode.FAIL, null);
                            }
                        }
                    });
                }
            }
        });
    }

    private void storeRegistrationId(String registrationId) {
        // The version codes are stored with the id, and clearRegistration compares appVersion
        // against the current build.
        int versionCode = AppInfo.getInstance().getVersionCode();
        int sdkVersion = Build.VERSION.SDK_INT;
        PrefsBase prefsBase = MainPreferences.INSTANCE;
        prefsBase.saveInt("appVersion", versionCode);
        prefsBase.saveInt("sdkVersion", sdkVersion);
        prefsBase.saveString("registration_id", registrationId);
        prefsBase.saveBoolean("sync", true);
    }

    @Override
    public void clearRegistration() {
        // Integer.MIN_VALUE is the default, so a missing stored version always counts as changed.
        int storedVersion = MainPreferences.INSTANCE.getInt("appVersion", Integer.MIN_VALUE);
        int versionCode = AppInfo.getInstance().getVersionCode();
        if (storedVersion != versionCode) {
            MoEngageManager gcmManager = CoreComponentHolder.getDependenciesProvider().invoke().getMoEngageManager();
            Context context = FragmentUtils.appContext;
            gcmManager.onVersionChanged(context, storedVersion);
            UserProfile user = UserSession.getInstance().getCurrentUser();
            gcmManager.identifyUser(context, UserMapper.INSTANCE.toUserProfile(user));
            // Clearing the sync flag makes the next updateRegistrationId send the id again.
            retryRegistration();
        }
    }

    @Override
    public String getRegistrationId() {
        return getStoredRegistrationId();
    }

    @Override
    public void updateRegistrationId(Context context, String registrationId, boolean appLaunched) {
        if (isPlayServicesAvailable(context)) {
            boolean isSynced = isSynced();
            boolean isRegistrationChanged = isRegistrationChanged(context, registrationId);
            if (!isSynced || isRegistrationChanged) {
                int type = 2;
                // Type 0 (login) is used only for a signed-in user at app launch; otherwise type 2
                // (register) is used.
                if (UserSession.getInstance().getCurrentUser() != null && appLaunched) {
                    type = 0;
                }
                sendRegistrationRequest(type, registrationId, appLaunched);
            }
        }
    }

    @Override
    public void retryRegistration() {
        MainPreferences.INSTANCE.saveBoolean("sync", false);
    }

    @Override
    public void sendRegistrationRequest(int type, String registrationId, boolean appLaunched) {
        // Starts at attempt 0 with no callback.
        sendLogOutRequest(type, registrationId, appLaunched, null);
    }

    @Override
    public void sendLogOutRequest(int type, String registrationId, boolean appLaunched, BasicCallBack basicCallBack) {
        sendRegistrationToBackend(type, registrationId, appLaunched, basicCallBack, 0);
    }

    public boolean isSynced() {
        return MainPreferences.INSTANCE.getBoolean("sync", false);
    }
}
