/*
 * Process-wide holder of the signed-in user's profile, created lazily by getInstance. The
 * constructor restores the profile from the "userjson" entry in DorririxPrefs when both API header
 * values are present. updateProfile and putProfileField write that entry back and mirror the JSON
 * into the shared BulkJsonStore, so a rebuild after clearInstance sees the latest state. active
 * follows whether a profile is set, and guest status also depends on the injected StateProvider.
 */
package com.dorririx.common.user;

import android.text.TextUtils;

import callbacks.EventCallbacks;
import com.dorririx.common.network.ApiHeaders;
import com.dorririx.common.utils.BulkJsonStore;
import com.dorririx.libPreference.sharedPref.PrefsBase;
import com.dorririx.libPreference.sharedPref.DorririxPrefs;
import app.listener.StateProvider;
import ui.DialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.koin.java.KoinJavaComponent;

public class UserManager implements UserSession {

    private boolean active = false;
    private boolean guestFlag = false;
    public boolean initialized = false;
    private UserCollections userLists = new UserCollections();
    private UserProfile profile;
    /**
     * Both collaborators are fetched from Koin when the instance is built, so Koin must be started
     * before the first getInstance call.
     */
    private final StateProvider authState = (StateProvider) KoinJavaComponent.get(StateProvider.class);
    private final BulkJsonStore profileCache = (BulkJsonStore) KoinJavaComponent.get(BulkJsonStore.class);
    public class UserCollections {

        public List<JSONObject> profiles = new ArrayList<JSONObject>();
        public List<String> ids = new ArrayList<String>();
        public List<JSONObject> recentProfiles = new ArrayList<JSONObject>();
    }

    private UserManager() {
        String apiGsc = ApiHeaders.getSugar();
        String apiId = ApiHeaders.getSpice();

        PrefsBase prefs = DorririxPrefs.prefs;
        String userJson = prefs.getString("userjson",null);

        // A missing header value or missing saved JSON leaves profile null and active false.
        // Unparsable JSON is printed and likewise leaves no profile.
        if (!TextUtils.isEmpty(apiGsc) && !TextUtils.isEmpty(apiId) && userJson != null) {
            JSONObject json = null;
            try {
                json = new JSONObject(userJson);
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }

            UserProfile profile = UserProfile.fromJson(json);
            // applyJson never sets guestName, so it is restored from its own key, which
            // setGuestName writes.
            String userName = prefs.getString("dorririx_guest_user_name", null);
            profile.setGuestName(userName);
            setProfile(profile);
        }
    }

    private static volatile UserManager instance;

    /**
     * Double-checked locking: the volatile field publishes a fully built instance to other
     * threads, and the second check inside the lock stops two threads from both constructing one.
     */
    public static UserManager getInstance() {
        UserManager localInstance = UserManager.instance;
        if (localInstance == null) {
            synchronized (UserManager.class) {
                localInstance = UserManager.instance;
                if (localInstance == null) {
                    UserManager.instance = localInstance = new UserManager();
                }
            }
        }
        return localInstance;
    }

    @Override
    public String getId() {
        return profile != null ? profile.getLabel() : null;
    }

    @Override
    public String getFirstName() {
        return profile != null ? profile.phoneNumber : null;
    }

    /**
     * A user can be a guest only while the StateProvider is enabled. In that case having no
     * profile, or a profile whose isActive (its anonymous flag) is true, counts as guest.
     */
    @Override
    public boolean isGuest() {
        if (!authState.isEnabled()) {
            return false;
        }

        return profile == null || profile.isActive();
    }

    /**
     * Drops the singleton so the next getInstance rebuilds it from preferences.
     */
    public void clearInstance() {
        instance = null;
    }

    @Override
    public UserProfile getProfile() {
        return profile;
    }

    public String getName() {
        return profile != null ? profile.getName() : "";
    }

    public String getImage() {
        return profile != null ? profile.getImage() : null;
    }

    public UserCollections getUserLists() {
        return userLists;
    }

    public boolean isGuestFlag() {
        return guestFlag;
    }

    @Override
    public boolean isActive() {
        return active;
    }

    /**
     * active mirrors whether a profile is present; passing null clears both.
     */
    public void setProfile(UserProfile profile) {

        this.active = profile != null;

        this.profile = profile;

    }


    public void setGuestName(String name) {
        if (profile != null) {
            profile.setGuestName(name);
            // The name is persisted only while the StateProvider reports visible; otherwise it
            // lives in memory until the instance is rebuilt.
            if (authState.isVisible()) {
                DorririxPrefs.prefs.saveString("dorririx_guest_user_name", name);
            }
        }
    }

    public void setGuestFlag(boolean guestFlag) {
        this.guestFlag = guestFlag;
    }

    /**
     * Replaces the in-memory profile, caches the JSON under the profile id, and saves it as
     * "userjson" for the constructor to restore.
     */
    public void updateProfile(JSONObject userJson) {
        if(userJson == null) return;
        UserProfile profile = UserProfile.fromJson(userJson);
        setProfile(profile);

        HashMap<String, JSONObject> map = new HashMap<>();
        map.put(profile.getLabel(), userJson);
        profileCache.putJson(profile.getLabel(), userJson);
        DorririxPrefs.prefs.saveString("userjson", userJson.toString());
    }

    /**
     * Reads the saved JSON rather than the in-memory profile and sets one field. It then pushes
     * the JSON through the singleton's updateProfile and saves it to the cache in bulk under the
     * resulting id. Returns the updated JSON, or null when nothing is saved or parsing fails.
     */
    public JSONObject putProfileField(String key, Object value) {
        PrefsBase prefs = DorririxPrefs.prefs;
        String userJson = prefs.getString("userjson",null);
        if(userJson!=null){
            try {
                JSONObject json = new JSONObject(userJson);
                json.put(key, value);
                UserManager.getInstance().updateProfile(json);
                HashMap<String, JSONObject> details = new HashMap<>();
                details.put(UserManager.getInstance().getId(),json);
                profileCache.saveBulkMap(details);
                return json;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    public void showDialog(EventCallbacks mEventCallbacks,String msg){
        DialogUtils.showDialog(mEventCallbacks,msg);
    }

}
