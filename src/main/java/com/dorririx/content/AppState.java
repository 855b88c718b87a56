/*
 * Holds the signed-in session as static state shared across the app: the two tokens, login ids and
 * times, the parsed UserProfile, and the tab views that carry badges. login fills these fields and
 * saves them to AppHelper prefs, and loadSession restores them from those prefs. logout asks
 * RegistrationManager to sync a Logout state with the server, and on success LogoutCallback calls
 * clearSession, which wipes the fields, the prefs and the sugar/spice cookies. The tab setters
 * post Runnables that edit tabViews on the UI thread. The item, user and category helpers change
 * only the in-memory UserProfile lists.
 */
package com.dorririx.content;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;

import com.crittercism.app.Crittercism;
import com.dorririx.Services.RegistrationManager;
import com.dorririx.Services.RegistrationState;
import com.dorririx.campaign.AppEventTracker;
import com.dorririx.screens.BaseFragment;
import com.dorririx.screens.FeedFragment;
import com.dorririx.utils.AppHelper;
import com.dorririx.utils.FragmentNavigator;
import com.dorririx.utils.ResultCallback;
import com.dorririx.utils.ResultCode;
import com.dorririx.utils.DorririxHttpClient;
import com.dorririx.utils.SessionCookies;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AppState {

    /**
     * Null when no one is signed in, or when the saved user JSON failed to parse in loadSession.
     */
    static UserProfile user;
    static String fbLoginId, gpLoginId;
    /**
     * Both must be non-null, together with the saved user JSON, for loadSession to keep a stored
     * session.
     */
    static String sugarToken, spiceToken;
    static boolean loggedIn;
    /**
     * Epoch-millisecond times of the last fb and gp logins; loadSession sets them to 0 when
     * nothing was saved, and clearSession sets them to null.
     */
    static Long gpLoginTime, fbLoginTime;
    public static WeakReference<BaseFragment> fragmentRef;
    public static WeakReference<BaseFragment> secondaryFragmentRef;
    public static Boolean tabDotVisible = false;
    /**
     * Tab root views: index 0 holds the dot badge and index 2 the count/rupee badge, as read by
     * the updater Runnables; TabCountUpdater does nothing while this is null.
     */
    public static View tabViews[];

    public static void setLoggedIn(boolean loggedIn) {
        AppState.loggedIn = loggedIn;
    }

    public static boolean isLoggedIn() {
        return AppState.loggedIn;
    }

    /**
     * The view change is posted to the UI thread because views may only be touched there;
     * FragmentNavigator's context must be an Activity, or the cast throws ClassCastException.
     */
    public static void setTabDotVisible(boolean visible) {
        tabDotVisible = visible;
        final Activity activity = (Activity) FragmentNavigator.getContext();
        activity.runOnUiThread(new TabDotUpdater(visible));
    }

    /**
     * A count of zero or below hides the badge (see TabCountUpdater).
     */
    public static void setTabCount(int count) {
        final Activity activity = (Activity) FragmentNavigator.getContext();
        activity.runOnUiThread(new TabCountUpdater(count));
    }

    /**
     * This shares the tab 2 badge with setTabCount, so whichever update runs last on the UI thread
     * decides what the badge shows.
     */
    public static void setRupeeTabVisible(boolean visible) {
        final Activity activity = (Activity) FragmentNavigator.getContext();
        activity.runOnUiThread(new TabRupeeUpdater(visible));
    }

    /**
     * Order matters here: user is parsed before anything reads getUser, and the login time is set
     * before prefs are written, so the new time is saved. A time from an earlier login of the
     * other kind stays set and is saved too.
     */
    public static void login(String sugar, String spice, String fbloginId, String gploginId, JSONObject userObject, LoginType loginType) {
        sugarToken = sugar;
        spiceToken = spice;
        fbLoginId = fbloginId;
        gpLoginId = gploginId;
        user = UserProfile.fromJson(userObject);
        user.initCollections();
        Crittercism.a("" + getUser().getUsername());
        JSONObject userInfo = new JSONObject();
        try {
            userInfo.put("user_id", getUser().getId());
            userInfo.put("user_name", getUser().getUsername());
        } catch (JSONException e) {
        }
        Crittercism.a(userInfo);
        // rp and rpsignup logins set no login time.
        if (loginType == LoginType.fb)
            fbLoginTime = System.currentTimeMillis();
        else if (loginType == LoginType.gp)
            gpLoginTime = System.currentTimeMillis();
        SharedPreferences.Editor editor = AppHelper.getPrefs().edit();
        editor.putString("sugar", sugar);
        editor.putString("spice", spice);
        editor.putString("fbloginid", fbloginId);
        editor.putString("gploginid", gploginId);
        if (fbLoginTime != null)
            editor.putLong("fbatrt", fbLoginTime);
        if (gpLoginTime != null)
            editor.putLong("gpatrt", gpLoginTime);
        // The raw JSON is stored rather than the parsed profile so that loadSession can rebuild
        // the UserProfile from it.
        editor.putString("userjson", userObject.toString());
        editor.apply();
        // The server sync runs only when RegistrationManager reports that it is not yet synced.
        if(!RegistrationManager.isServerSynced()) {
            RegistrationManager.syncWithServer(RegistrationState.Login);
        }
        // rp falls through to the last branch and is tracked as a "dorririx" login.
        if(loginType == LoginType.fb) AppEventTracker.trackLogin("fb");
        else if(loginType == LoginType.gp) AppEventTracker.trackLogin("googleplus");
        else if(loginType == LoginType.rpsignup) AppEventTracker.trackSignup();
        else AppEventTracker.trackLogin("dorririx");
    }

    public static UserProfile getUser() {
        return user;
    }

    /**
     * Reads back what login saved. If sugar, spice or userjson is missing, the whole session is
     * wiped with no callback. If userjson fails to parse, the tokens are kept but user becomes
     * null. Cookies are attached in every case.
     */
    public static void loadSession() {
        SharedPreferences prefs = AppHelper.getPrefs();
        sugarToken = prefs.getString("sugar", null);
        spiceToken = prefs.getString("spice", null);
        fbLoginId = prefs.getString("fbloginid", null);
        gpLoginId = prefs.getString("gploginid", null);
        // getLong defaults to 0, so after a load the times are 0 rather than null when they were
        // never saved, unless clearSession below resets them.
        fbLoginTime = prefs.getLong("fbatrt", 0);
        gpLoginTime = prefs.getLong("gpatrt", 0);
        String userJson = prefs.getString("userjson", null);
        if (sugarToken == null || spiceToken == null || userJson == null) {
            clearSession(null);
        } else {
            try {
                user = UserProfile.fromJson(new JSONObject(userJson));
                user.initCollections();
            } catch (JSONException e) {
                user = null;
            }
        }
        DorririxHttpClient.attachCookies();
    }

    /**
     * Local state is cleared only after the server acknowledges the Logout sync; LogoutCallback
     * reports FAIL to the caller otherwise.
     */
    public static void logout(ResultCallback callback) {
        LogoutCallback callback2 = new LogoutCallback(callback);
        RegistrationManager.syncWithServerCallback(RegistrationState.Logout, callback2);
    }

    /**
     * Package-private so that LogoutCallback can reach it. callback may be null, as it is from
     * loadSession. When it is given, it receives SUCCESS before the tab reset, feed reload, money
     * reset and logout tracking run.
     */
    static void clearSession(ResultCallback callback) {
        SessionCookies.removeCookiesByName("sugar", "spice");
        sugarToken = null;
        spiceToken = null;
        fbLoginId = null;
        gpLoginId = null;
        user = null;
        fbLoginTime = null;
        gpLoginTime = null;
        SharedPreferences.Editor editor = AppHelper.getPrefs().edit();
        editor.remove("sugar");
        editor.remove("spice");
        editor.remove("fbloginid");
        editor.remove("gploginid");
        editor.remove("fbatrt");
        editor.remove("gpatrt");
        editor.remove("userjson");
        editor.apply();
        user = null;
        if (callback != null)
            callback.onResult(ResultCode.SUCCESS, null);
        // setTabCount casts FragmentNavigator's context to Activity, so an Activity must be
        // registered when a session is cleared.
        AppState.setTabCount(0);
        FeedFragment.reloadFeed();
        // The saved "money" value is reset to 0 in a separate edit.
        SharedPreferences.Editor editor2 = AppHelper.getPrefs().edit();
        editor2.putInt("money", 0);
        editor2.apply();
        AppEventTracker.trackLogout();
    }

    /**
     * Does nothing when signed out. Afterwards objId appears once in followerIds and not at all in
     * followingIds.
     */
    public static void saveItem(String objId) {
        if (user != null) {
            if (!user.getFollowerIds().contains(objId))
                user.getFollowerIds().add(objId);
            if (user.getFollowingIds().contains(objId))
                user.getFollowingIds().remove(objId);
        }
    }

    /**
     * The mirror of saveItem: afterwards objId is in followingIds and not in followerIds.
     */
    public static void unsaveItem(String objId) {
        if (user != null) {
            if (!user.getFollowingIds().contains(objId))
                user.getFollowingIds().add(objId);
            if (user.getFollowerIds().contains(objId))
                user.getFollowerIds().remove(objId);
        }
    }

    /**
     * Afterwards userId is in likedIds once and absent from savedIds.
     */
    public static void followUser(String userId) {
        if (user != null) {
            if (!user.likedIds.contains(userId))
                user.likedIds.add(userId);
            if (user.getSavedIds().contains(userId))
                user.getSavedIds().remove(userId);
        }
    }

    /**
     * Afterwards userId is in savedIds once and absent from likedIds.
     */
    public static void blockUser(String userId) {
        if (user != null) {
            if (!user.getSavedIds().contains(userId))
                user.getSavedIds().add(userId);
            if (user.getLikedIds().contains(userId))
                user.getLikedIds().remove(userId);
        }
    }

    /**
     * Finds the FeedItem whose id equals cat and appends prod to its product ids, raising its
     * count by one, unless prod is already listed or ProductDetail.create returns null. prod is
     * first dropped from idsByGroup[cat], the list that removeFromCategory fills. getUser is
     * dereferenced without a check, so a user must be signed in.
     */
    public static void addToCategory(String prod, String cat) {
        List<FeedItem> pdts = AppState.getUser().getProductList();
        if (pdts != null) {
            if (AppState.getUser().idsByGroup != null) {
                List<String> ids = AppState.getUser().idsByGroup.get(cat);
                if (ids != null && ids.contains(prod)) {
                    ids.remove(prod);
                }
            }
            for (FeedItem pd : pdts) {
                if (pd.getId().equals(cat)) {
                    List<String> ps = pd.getProductIds();
                    if (ps != null) {
                        boolean found = false;
                        for (String pk : ps) {
                            if (pk.equals(prod)) {
                                found = true;
                                break;
                            }
                        }
                        ProductDetail pi = ProductDetail.create(prod);
                        if (pi != null && !found) {
                            ps.add(prod);
                            pd.setProductCount(pd.getProductCount() + 1);
                        }
                    } else {
                        ps = new ArrayList<String>();
                        ps.add(prod);
                        pd.setProductCount(pd.getProductCount() + 1);
                    }
                    // Only the first FeedItem with a matching id is handled.
                    break;
                }//end of comparing group ids
            }
        }
    }

    /**
     * The reverse of addToCategory: removes prod from the matching FeedItem's ids, lowers its
     * count and records prod under idsByGroup[cat], creating the map or list as needed. Example:
     * ids [a, b] with count 2; removing b leaves [a] with count 1, and idsByGroup[cat] gains b.
     */
    public static void removeFromCategory(String prod, String cat) {
        List<FeedItem> pdts = AppState.getUser().getProductList();
        if (pdts != null) {
            for (FeedItem pd : pdts) {
                if (pd.getId().equals(cat)) {
                    List<String> ps = pd.getProductIds();
                    if (ps != null) {
                        for (String pk : ps) {
                            if (pk.equals(prod)) {
                                ps.remove(prod);
                                pd.setProductCount(pd.getProductCount() - 1);
                                if (user.idsByGroup == null) {
                                    user.idsByGroup = new HashMap<String, List<String>>();
                                    List<String> prods = new ArrayList<String>();
                                    prods.add(pk);
                                    user.idsByGroup.put(cat, prods);
                                } else {
                                    List<String> prods = user.idsByGroup.get(cat);
                                    if (prods == null) {
                                        prods = new ArrayList<String>();
                                        prods.add(pk);
                                        user.idsByGroup.put(cat, prods);
                                    } else {
                                        prods.add(pk);
                                    }
                                }
                                // Leaving the loop right after ps.remove stops the iterator from
                                // advancing over the changed list; on a java.util list that
                                // advance would throw ConcurrentModificationException.
                                break;
                            }
                        }
                    }
                    break;
                }//end of comparing group ids
            }
        }
    }

    /**
     * Adds a new FeedItem with count 1 and updatedAt set to now. Nothing checks for an existing
     * item with the same cat id, so a repeated call adds a duplicate.
     */
    public static void addCategory(String cat, String img, String desc, String cname) {
        FeedItem pd = new FeedItem(cat, img, desc, cname);
        pd.setProductCount(1);
        pd.setUpdatedAt(System.currentTimeMillis());
        getUser().getProductList().add(pd);
    }

    public static String getSugarToken() {
        return AppState.sugarToken;
    }

    public static String getSpiceToken() {
        return AppState.spiceToken;
    }

}
