/*
 * Keeps the client-side session of the logged-in user as a lazily created singleton.
 * onLoginSuccess and loginWithJson put a UserProfile into UserManager, cache the login JSON under
 * userjson and register for push; restoreSession later rebuilds the profile from that cache.
 * logout clears headers, preferences, stored stories and the UserManager profile. Follows and
 * unfollows are tracked locally in a SessionState, whose lists override the server's follow flag
 * until logout replaces the state. Profile refreshes run in UserFetchTask and report back through
 * EventCallbacks.
 */
package app.story2;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import app.gating.CreateTabFeatureConfig;
import app.tips.WeakHolder;
import callbacks.EventCallbacks;
import com.dorririx.common.constants.BasicCallBack;
import com.dorririx.common.di.CommonComponentHolder;
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder;
import com.dorririx.common.gson.GsonParser;
import com.dorririx.common.network.ApiHeaders;
import com.dorririx.common.network.AppInfo;
import com.dorririx.common.onboarding.OnBoardingCallback;
import com.dorririx.common.user.DisplayNameProvider;
import com.dorririx.common.user.UserManager;
import com.dorririx.common.user.UserProfile;
import com.dorririx.common.utils.BulkJsonStore;
import com.dorririx.common.utils.AppContextHolder;
import com.dorririx.core.di.CoreComponentHolder;
import com.dorririx.core.util.BadgeUtils;
import com.dorririx.core.util.LoginUtils;
import com.dorririx.core.util.LogoutHelper;
import com.dorririx.core.util.PushRegistrar;
import com.dorririx.core.util.UserMapper;
import com.dorririx.libPreference.sharedPref.DorririxPrefs;
import com.dorririx.login_api.domain.model.LoginUserDetails;
import events.EventConfig;
import tracking.MoEngageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSession {
    /**
     * Volatile so that the double-checked locking in getInstance cannot publish a partly
     * constructed instance to another thread.
     */
    private static volatile UserSession instance;
    private final OnBoardingCallback onboarding;
    private final MoEngageManager tracker;
    private final PushRegistrar pushRegistrar;
    private final com.dorririx.core.di.UserManager sessionManager;
    private final BulkJsonStore jsonStore;
    private CreateTabFeatureConfig featureRegistry = FeatureRegistriesComponentHolder.INSTANCE.getComponent().getCreateTabFeatureConfig();
    public boolean ready;
    public int counter;

    public Set<String> userIds;

    private SessionState state;

    /**
     * Private so that getInstance is the only way to obtain an instance; each dependency is
     * fetched once from the component holders and kept for the singleton's lifetime.
     */
    private UserSession() {
        onboarding = CommonComponentHolder.INSTANCE.getDependenciesProvider().invoke().getOnboardingConfig();
        sessionManager = CoreComponentHolder.INSTANCE.getDependenciesProvider().invoke().getUserManager();
        tracker = CoreComponentHolder.INSTANCE.getDependenciesProvider().invoke().getMoEngageManager();
        jsonStore = CommonComponentHolder.INSTANCE.getDependenciesProvider().invoke().getBulkJsonStore();
        pushRegistrar = CoreComponentHolder.INSTANCE.getComponent().getSessionManager();
        state = new SessionState();
        userIds = new HashSet<>();
        counter = 0;
        state = new SessionState();
    }

    /**
     * Returns true when there is no current profile or when userId is null or empty. Otherwise it
     * compares userId with the id held by UserManager.
     */
    public static boolean isNotCurrentUser(String userId) {
        if (UserSession.getInstance().getCurrentUser() == null || userId == null || userId.equals("")) {
            return true;
        }
        return !userId.equals(UserSession.getInstance().getCurrentUserId());
    }

    private void clearIfDisabled() {
        if (!featureRegistry.getCreateTabEnabledForAllCreators().isEnabled()) {
            sessionManager.clearUserData();
        }
    }

    static BulkJsonStore getJsonStore(UserSession userSession) {
        return userSession.jsonStore;
    }

    /**
     * The volatile field is read once into a local, so the already-created path takes no lock. The
     * second check inside the lock stops two racing threads from each constructing an instance.
     */
    public static UserSession getInstance() {
        UserSession localInstance = instance;
        if (localInstance == null) {
            synchronized (UserSession.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new UserSession();

                }
            }
        }
        return localInstance;
    }

    /**
     * The same reference matches even without a label. Otherwise the labels must be equal, and a
     * null current label never matches.
     */
    public static boolean isSameUser(UserProfile other) {
        UserProfile curr = UserSession.getInstance().getCurrentUser();
        if (curr == null || other == null) return false;
        if (other == curr) return true;
        String currId = curr.getLabel();
        return currId != null && currId.equals(other.getLabel());
    }

    private void clearShareTextTtl() {
        DorririxPrefs.Companion.removeKey("share_text_ttl");
    }

    /**
     * Removes per-user keys, among them the fbatrt and gpatrt times written by loginWithJson and
     * the userjson cache that restoreSession reads, so a later start cannot restore this session.
     */
    private void clearPreferences() {
        clearIfDisabled();
        DorririxPrefs.Companion.removeKey("fbatrt");
        DorririxPrefs.Companion.removeKey("gpatrt");
        DorririxPrefs.Companion.removeKey("userjson");
        DorririxPrefs.Companion.removeKey("profile_share_tip_time");
        DorririxPrefs.Companion.removeKey("profile_share_tip");
        DorririxPrefs.Companion.removeKey("profile_invite_tip");
        DorririxPrefs.Companion.removeKey("nav_previous_mode");
        DorririxPrefs.Companion.removeKey("nav_previous_url");
        DorririxPrefs.Companion.removeKey("nav_previous_cid");
        DorririxPrefs.Companion.removeKey("firstDiscoverLauch");
        DorririxPrefs.Companion.removeKey("onboarding_nav_url");
        DorririxPrefs.Companion.removeKey("tw_tok");
        DorririxPrefs.Companion.removeKey("tw_toksec");
        DorririxPrefs.Companion.removeKey("tw_id");
        DorririxPrefs.Companion.removeKey("tw_logged_in");
        DorririxPrefs.Companion.removeKey("tw_obj");
        DorririxPrefs.Companion.removeKey("jweShop101Token");
        DorririxPrefs.Companion.removeKey("shop101Session");
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    /**
     * Records a local unfollow: the id is added to blockedIds once and removed from followingIds,
     * which makes isFollowingUser false even if the server still reports the follow. The following
     * count of the current profile is decremented, so a logged-in profile is required.
     */
    public void unfollowUser(String userId) {
        if (state != null) {
            if (!state.getBlockedIds().contains(userId)) {
                state.getBlockedIds().add(userId);
            }
            if (state.getFollowingIds().contains(userId)) {
                state.getFollowingIds().remove(userId);
            }
            UserSession.getInstance().getCurrentUser().following--;
        }

    }

    /**
     * Runs a silent refresh of the current profile on the thread pool. The task reads the
     * profile's label immediately, so a current profile must exist.
     */
    public void fetchCurrentUser(final EventCallbacks callback, String source) {
        (new UserFetchTask(UserManager.getInstance().getProfile(), true, callback, source)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * extras is created on first use and is discarded together with the whole SessionState on
     * logout.
     */
    public void putSessionValue(String key, String value) {
        if (state.extras == null) state.extras = new HashMap<>();
        state.extras.put(key, value);
    }

    /**
     * markedIds is a set, so adding an id twice or removing an absent id has no effect.
     */
    public void setMarked(String id, boolean exists) {
        if (state != null) {
            if (exists) state.markedIds.add(id);
            else state.markedIds.remove(id);
        }
    }

    /**
     * Logs out without the tracker event but still opens the login screen.
     */
    public void logoutIfNeeded(Context context) {
        if (!sessionManager.isLoggedIn()) {
            logout(context, false, true);
        }
    }

    /**
     * Mirror of unfollowUser: moves the id from blockedIds into followingIds and increments the
     * following count, which also requires a logged-in profile.
     */
    public void markFollowed(String userId) {
        if (state != null) {
            if (!state.getFollowingIds().contains(userId)) {
                state.getFollowingIds().add(userId);
            }
            if (state.getBlockedIds().contains(userId)) {
                state.getBlockedIds().remove(userId);
            }
            UserSession.getInstance().getCurrentUser().following++;
        }
    }

    /**
     * Adjusts the reported follower count by the local follow lists. With 10 followers,
     * isFollowsMe false and the label in followingIds, it returns 11. With isFollowsMe true and
     * the label in blockedIds (unfollowed here), it returns 9. Otherwise it returns 10 unchanged.
     */
    public int getFollowerCount(UserProfile userProfile) {
        if (!userProfile.isFollowsMe() && state.followingIds != null && state.followingIds.contains(userProfile.getLabel())) {
            return userProfile.getFollowers() + 1;
        } else if (userProfile.isFollowsMe() && state.blockedIds != null && state.blockedIds.contains(userProfile.getLabel())) {
            return userProfile.getFollowers() - 1;
        } else
            return userProfile.getFollowers();
    }

    /**
     * Nothing is cached here; the profile and the id are read from UserManager on each call.
     */
    public UserProfile getCurrentUser() {
        return UserManager.getInstance().getProfile();
    }

    public String getCurrentUserId() {
        return UserManager.getInstance().getId();
    }

    public boolean isFlagged(Object entity) {
        return state.isAllowed(entity);
    }

    public boolean hasMark(String resUri) {
        return state.isMarked(resUri);
    }

    /**
     * A profile also counts its own isFollowsMe flag; any other DisplayNameProvider is judged by
     * its label against the local lists only.
     */
    public boolean isFollowing(DisplayNameProvider item) {
        if (item instanceof UserProfile) return isFollowingUser((UserProfile) item);
        else return isFollowingId(item.getLabel());
    }

    /**
     * A local unfollow in blockedIds overrides everything; otherwise a local follow or the
     * profile's isFollowsMe flag counts. Example: a label in blockedIds with isFollowsMe true
     * gives false.
     */
    public boolean isFollowingUser(UserProfile userProfile) {
        return !state.blockedIds.contains(userProfile.getLabel()) && (state.followingIds.contains(userProfile.getLabel()) || userProfile.isFollowsMe());
    }

    /**
     * Only the local lists are consulted, so an id never passed to markFollowed reads as not
     * followed.
     */
    public boolean isFollowingId(String userId) {
        return !state.blockedIds.contains(userId) && (state.followingIds.contains(userId));
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isLoggedIn() {
        return getCurrentUser() != null && !getCurrentUser().isActive();
    }

    /**
     * Sends a logout request through the push registrar. The caller's callback is notified for
     * every outcome before anything else happens, and only a SUCCESS result then runs a full
     * logout with the tracker event and the login screen.
     */
    public void refreshUser(Context context, final EventCallbacks callback) {
        BasicCallBack callback1 = new BasicCallBack() {
            @Override
            public void onResult(CallBackSuccessCode callBackSuccessCode, Object o) {
                if (callback != null) callback.notifySecond();
                if (callBackSuccessCode == CallBackSuccessCode.SUCCESS)
                    logout(context, true, true);
            }
        };
        pushRegistrar.sendLogOutRequest(1, null, true, callback1);
    }

    /**
     * Clears state in this order: tracker data (only when sendEvent is true), API headers, session
     * manager, badges, preferences, stored stories and the UserManager profile, then navigation to
     * login if requested. sendEvent is a boxed Boolean, so passing null throws on unboxing.
     */
    public void logout(Context context, Boolean sendEvent, boolean gotoLogin) {
        counter = 0;
        if (sendEvent) {
            tracker.clearUserData();
        }
        ApiHeaders.clearSession();

        sessionManager.refreshUser();
        BadgeUtils.clearBadges(AppContextHolder.getAppContext());
        clearPreferences();
        onboarding.onSuccess();

        jsonStore.removeStories(AppContextHolder.getAppContext(), null);
        UserManager.getInstance().clearInstance();
        DorririxPrefs.Companion.saveInt("money", 0);

        WeakHolder.getInstance().clear();
        Bundle b = new Bundle();
        b.putString("action", "logout");
        if (gotoLogin) {
            LogoutHelper.launchLoginScreen(context, null, b, "");
        }
        // A fresh SessionState drops the previous user's follow, block, mark and extras data, and
        // events are then attributed to the app id.
        state = new SessionState();
        EventConfig.listener.setUserId(AppInfo.getInstance().getAppId());
    }

    /**
     * Needs both header values to be non-empty and a cached userjson string. The profile is
     * installed synchronously from the cache, and a non-silent refresh then starts in the
     * background. Returns true once that task starts, not when it succeeds, and false on a missing
     * value or malformed JSON.
     */
    public boolean restoreSession() {
        String sugar = ApiHeaders.getSugar();
        String spice = ApiHeaders.getSpice();
        String userJsonString = DorririxPrefs.Companion.getString("userjson", null);
        if (TextUtils.isEmpty(sugar) || TextUtils.isEmpty(spice) || userJsonString == null)
            return false;
        try {
            UserProfile profile = UserProfile.fromJson(new JSONObject(userJsonString));
            UserManager.getInstance().setProfile(profile);
            UserFetchTask task = new UserFetchTask(profile.getLabel(), false, null, null);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{});
        } catch (JSONException jse) {
            return false;
        }
        return true;
    }

    /**
     * Installs a profile built from the login response, points tracking and event attribution at
     * it, and caches the response as JSON under userjson for restoreSession.
     */
    public void onLoginSuccess(LoginUserDetails loginSuccessResponse) {
        clearIfDisabled();
        pushRegistrar.retryRegistration();
        UserProfile userProfile = new UserProfile(loginSuccessResponse);
        UserManager.getInstance().setProfile(userProfile);
        tracker.identifyUser(AppContextHolder.getAppContext(), UserMapper.INSTANCE.toUserProfile(userProfile));
        clearShareTextTtl();
        EventConfig.listener.setUserId(userProfile.getLabel());
        String value = GsonParser.INSTANCE.toJson2(loginSuccessResponse);
        DorririxPrefs.Companion.saveString("userjson", value);
        pushRegistrar.retryRegistration();
        pushRegistrar.sendRegistrationRequest(0, pushRegistrar.getRegistrationId(), true);
        onboarding.onSuccess();
        // A zero mask is not stored, so any mask saved earlier stays in place.
        if (loginSuccessResponse.getNcm().intValue() != 0)
            DorririxPrefs.setNavigationControlMask(loginSuccessResponse.getNcm());
    }

    /**
     * Like onLoginSuccess, but starts from raw profile JSON, which is cached unchanged under
     * userjson.
     */
    public void loginWithJson(JSONObject test, LoginUtils.LoginMode type) {
        clearIfDisabled();
        UserProfile userProfile = UserProfile.fromJson(test);
        UserManager.getInstance().setProfile(userProfile);
        tracker.identifyUser(AppContextHolder.getAppContext(), UserMapper.INSTANCE.toUserProfile(userProfile));
        clearShareTextTtl();
        if (userProfile != null) EventConfig.listener.setUserId(userProfile.getLabel());
        long fbAuthTime = 0;
        long gpAuthTime = 0;
        // A login time is saved only for the fb or gp mode, under fbatrt or gpatrt; any other mode
        // saves neither.
        if (type == LoginUtils.LoginMode.fb) {
            fbAuthTime = System.currentTimeMillis();
        } else if (type == LoginUtils.LoginMode.gp) {
            gpAuthTime = System.currentTimeMillis();
        }
        if (fbAuthTime != 0) {
            DorririxPrefs.Companion.saveLong("fbatrt", fbAuthTime);
        }
        if (gpAuthTime != 0) {
            DorririxPrefs.Companion.saveLong("gpatrt", gpAuthTime);
        }
        DorririxPrefs.Companion.saveString("userjson", test.toString());
        pushRegistrar.retryRegistration();
        pushRegistrar.sendRegistrationRequest(0, pushRegistrar.getRegistrationId(), true);
    }

    /**
     * An inner class so that isAllowed can reach the outer jsonStore. followingIds and blockedIds
     * are lists, so contains and remove scan linearly, and they are separate from followingSet and
     * blockedSet, which isAllowed reads.
     */
    public class SessionState {
        public HashMap<String, Boolean> boolFlags = new HashMap<>();
        public HashMap<String, String> extras;
        public List<JSONObject> feedItems = new ArrayList<>();
        public List<JSONObject> pendingItems = new ArrayList<>();
        public List<String> recentIds = new ArrayList<>();
        public List<String> seenIds = new ArrayList<>();
        public HashMap<String, String> settings = new HashMap<>();

        public Map<String, Boolean> boolSettings = new HashMap<>();
        public HashSet followingSet = new HashSet<>();
        public HashSet<String> markedIds = new HashSet<>();
        public HashSet blockedSet = new HashSet();
        List<String> followingIds = new ArrayList<>();
        List<String> blockedIds = new ArrayList<>();
        private Map<String, Boolean> privateFlags = new HashMap<>();
        private List<String> privateIds = new ArrayList<>();

        private SessionState() {
        }

        public List<String> getFollowingIds() {
            return followingIds;
        }

        public List<String> getBlockedIds() {
            return blockedIds;
        }

        /**
         * Checks in order: null is false; an id in blockedSet is false; an id in followingSet and
         * not blocked is true. For a String id in neither set, the lf field of its stored JSON
         * decides, and that field is false when absent; anything else is false. Example: "p1"
         * absent from both sets with stored JSON {"lf":true} returns true.
         */
        public boolean isAllowed(Object id) {
            if (id == null) return false;

            boolean blocked = blockedSet != null && blockedSet.contains(id);
            boolean resident = followingSet != null && followingSet.contains(id);
            if (!resident && !blocked) {
                if (id instanceof String) {
                    JSONObject post = getJsonStore(UserSession.this).getJson((String) id);
                    if (post != null) {
                        return post.optBoolean("lf");
                    }
                }
            }
            return resident && !blocked;
        }

        public boolean isMarked(String id) {
            return markedIds != null && markedIds.contains(id);
        }
    }

    /**
     * Fetches a profile on the thread pool and applies the result on the main thread, where
     * AsyncTask makes result visible. A silent run skips the onboarding config steps.
     */
    private class UserFetchTask extends AsyncTask<String, Void, Void> {
        String userId;
        JSONObject result;
        EventCallbacks callback;
        String source;
        private boolean silent;

        UserFetchTask(String userId, boolean silentRun, EventCallbacks callback, String source) {
            this.userId = userId;
            this.silent = silentRun;
            this.callback = callback;
            this.source = source;
        }

        UserFetchTask(UserProfile profile, boolean silentRun, EventCallbacks callback, String source) {
            this.userId = profile.getLabel();
            this.silent = silentRun;
            this.callback = callback;
            this.source = source;
        }

        @Override
        protected Void doInBackground(String... params) {
            // result stays null when the fetch returns nothing, which sends onPostExecute down the
            // failure path.
            JSONObject body = UserProfile.fetchProfile(userId, source, true);
            if (body != null) {
                result = UserProfile.extractUser(body, userId);
            }
            if (!silent && !OnboardingConfig.getInstance().signupFlow) {
                OnboardingConfig.getInstance().parseConfig(body, "user");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // On success the UserManager profile is updated and the callback receives the
            // extracted user; a non-silent run also clears onboarding state when opt-in is off. A
            // failure calls notifyFirst with no data.
            if (result != null) {
                UserManager.getInstance().updateProfile(result);
                if (!silent && !OnboardingConfig.getInstance().optInEnabled)
                    OnboardingConfig.getInstance().clearState();
                if (callback != null) callback.notifySecond(result);
            } else {
                if (callback != null) {
                    callback.notifyFirst();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }
}
