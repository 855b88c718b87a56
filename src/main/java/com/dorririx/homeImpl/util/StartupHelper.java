package com.dorririx.homeImpl.util;

import android.util.TypedValue;
import android.view.View;

import analytics.Logger;
import analytics.RemoteConfig;
import app.di.HomeComponent;
import app.story2.UserSession;
import com.dorririx.appComponent.activities.di.HomeComponentHolder;
import com.dorririx.common.network.AppInfo;
import com.dorririx.common.user.UserManager;
import com.dorririx.common.utils.AppContextHolder;
import com.dorririx.common.utils.DisplayUtils;
import com.dorririx.core.di.CoreComponentHolder;
import com.dorririx.libPreference.sharedPref.DorririxPrefs;
import config.RemoteConfigHolder;
import events.EventConfig;

import java.util.HashMap;
import java.util.Set;

public class StartupHelper {

    /**
     * Evaluated once at class load, so display metrics must be initialised first. A screen
     * narrower than 340dp counts as small.
     */
    public static boolean isSmallScreen = DisplayUtils.displayMetrics.widthPixels < DisplayUtils.dpToPxCeil(340.0F);
    public static HashMap<String, Set<String>> userSetMap = new HashMap<String, Set<String>>();
    public static HashMap<String, Set<String>> feedSetMap = new HashMap<String, Set<String>>();
    public static HashMap<String, View> viewMap = new HashMap<String, View>();
    public static HashMap<String, String> valueMap = new HashMap<String, String>();
    private static final Logger logger = HomeComponentHolder.INSTANCE.getComponentFactory().invoke().getLogger();

    /**
     * Builds the core component (and with it the app initializer it binds) ahead of first use.
     */
    public static void initCoreComponent() {
        CoreComponentHolder.getComponent().getAppInitializer();
    }

    public static void initTracking() {
        RemoteConfig remoteConfig = RemoteConfigHolder.getInstance().getRemoteConfig();
        boolean allUsersAppsee = remoteConfig.getBoolean("enable_appsee");

        String userAppsee = remoteConfig.getString("users_appsee");
        final String creationIcon = remoteConfig.getString("creation_icon");
        // Overwrites the stored creation_icon with the remote value on every call.
        DorririxPrefs.instance.saveString("creation_icon", creationIcon);
        if (!allUsersAppsee && userAppsee != null && (UserSession.getInstance().getCurrentUserId() == null || !userAppsee.contains(UserSession.getInstance().getCurrentUserId()))) {
            userAppsee.contains(AppInfo.getInstance().getAppId());
        }
        String currentUserId = UserManager.getInstance().getId();

        // Tracks by user id when one exists, and falls back to the app id otherwise.
        String trackingId = currentUserId != null ? currentUserId : AppInfo.getInstance().getAppId();

        EventConfig.listener.setUserId(trackingId);
    }

    public static int dpToPx(int dp) {
        // The cast truncates toward zero. For example, 10dp at density 1.5 gives 15, and 3dp at
        // density 1.75 gives 5 (5.25).
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, AppContextHolder.appContext.getResources().getDisplayMetrics());
    }

}
