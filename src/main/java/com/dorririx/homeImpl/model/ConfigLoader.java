/*
 * Loads a JSON app configuration, either from a cached copy or from the network, and applies it to
 * preferences, UI flags, event listeners and a broadcast data object. fetchAppConfig runs only
 * while the static isFetching flag is false and sets it first. It reuses the cached string while
 * its stored timestamp plus the auth config TTL lies in the future; otherwise it sends a GET or a
 * JSON POST whose callback hands the response to applyAppConfig and then caches it. applyAppConfig
 * clears isFetching on every rejection path but leaves it set after a full apply, so
 * resetFetchingFlag is how callers re-enable fetching.
 */
package com.dorririx.homeImpl.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.dorririx.appComponent.activities.di.HomeComponentHolder;
import com.dorririx.common.extentions.JsonKtKt;
import com.dorririx.common.gson.GsonParser;
import com.dorririx.common.network.NetworkClient;
import com.dorririx.common.network.NetworkUtils;
import com.dorririx.common.network.ServerClock;
import com.dorririx.common.utils.BackgroundExecutor;
import com.dorririx.core.appInit.AdvertisingIdHelper;
import com.dorririx.core.datasource.DataBroadcastSource;
import com.dorririx.core.ui.EarnCoinContent;
import com.dorririx.core.ui.UIPref;
import com.dorririx.core.util.AppLogger;
import com.dorririx.common.user.UrlConfig;
import com.dorririx.core.util.AuthConfig;
import com.dorririx.core.util.LiteConfig;
import com.dorririx.core.util.NotificationConfig;
import com.dorririx.core.util.DorririxLiteConfig;
import com.dorririx.libPreference.sharedPref.DorririxPrefs;
import com.dorririx.core.share.ShareManager;
import com.dorririx.core.activities.BaseActivity;
import com.dorririx.homeImpl.util.NavigationHelper;
import events.EventIds;
import app.events2.EventManager;
import app.analytics4.AnalyticsTracker;
import app.story2.OnboardingConfig;
import app.story2.UserSession;
import activity.ActivityResolver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigLoader {
    private static final String TAG;
    /**
     * Re-entry guard shared by fetchAppConfig and the callbacks; public, so code outside this
     * class can also read or clear it.
     */
    public static boolean isFetching;

    static {
        TAG = "";
    }

    /**
     * Package-private wrappers that let the anonymous callback reach the private helpers.
     */
    static void onFetchFailed() {
        clearFetchingFlag();
    }

    static void forwardAppConfig(Context context, String config) {
        applyAppConfig(context, config);
    }

    /**
     * The callback is built before the guard check, but a request is only sent when no fetch is in
     * progress.
     */
    public static void fetchAppConfig(final Context context) {
        final NetworkUtils.NetworkCallback callback = new NetworkUtils.NetworkCallback() {
            @Override
            public void onFailure(int statusCode, NetworkUtils.NetworkException networkException) {
                onFetchFailed();
            }

            @Override
            public void onSuccess(int statusCode, String response) {
                // On success the sent advertising id is recorded before the config is applied, and
                // the response is cached only after applyAppConfig returns.
                AdvertisingIdHelper.INSTANCE.saveSentGpid();
                forwardAppConfig(context, response);
                DorririxPrefs.saveAppConfig(response);
            }
        };
        NetworkClient networkClient = HomeComponentHolder.INSTANCE
                .getComponentFactory().invoke().getNetworkClient();
        if (!isFetching) {
            boolean useCDN = true;
            isFetching = true;
            JSONObject requestBody = new JSONObject();
            try {
                String loadSentGpid = AdvertisingIdHelper.INSTANCE.loadSentGpid();
                String gpid = AdvertisingIdHelper.INSTANCE.getGpid();
                // The id goes into the body only when it is non-null and differs from the last one
                // sent. Example: last sent "a", current "b" adds it; current "a" leaves the body
                // empty.
                if (!(gpid == null || gpid.equals(loadSentGpid))) {
                    requestBody.put("gpid", gpid);
                }
            } catch (JSONException ignored) {
            }

            // The pair holds the cached config string first and its save time, read as epoch
            // milliseconds, second.
            Pair pair = DorririxPrefs.getAppConfig();
            // The cached config is reused while it is younger than the auth config's TTL
            boolean useCached = false;
            if (pair != null) {
                LiteConfig config = DorririxLiteConfig.getConfig();
                if (config != null) {
                    AuthConfig authConfig = config.getAuthConfig();
                    if (authConfig != null) {
                        // TTL is in seconds, so it is scaled to milliseconds. Example: TTL 3600
                        // gives 3,600,000 ms, so a copy saved at T is reused until T + 3,600,000.
                        long ttlMillis = authConfig.getTtl() * 1000L;
                        useCached = (Long) pair.second + ttlMillis > System.currentTimeMillis();
                    }
                }
            }

            // With no usable cache the choice is between two requests: a GET to the auth URL when
            // the lite config supplies one, otherwise a POST that carries the request body.
            if (!useCached) {
                LiteConfig config = DorririxLiteConfig.getConfig();
                AuthConfig authConfig;
                String authUrl;
                if (config != null && (authConfig = config.getAuthConfig()) != null &&
                        authConfig.getAuthUrl() != null) {
                    authUrl = authConfig.getAuthUrl();
                } else {
                    authUrl = "";
                    useCDN = false;
                }

                if (useCDN) {
                    // The GET branch does not send requestBody, so the advertising id is only
                    // delivered through the POST branch.
                    networkClient.getInScopeSimple(null, authUrl, callback);
                } else {
                    networkClient.postJsonWithCode(0, authUrl, null, requestBody, null, true, callback);
                }
            } else {
                // The cached string is applied synchronously and no network call is made;
                // isFetching stays set unless applyAppConfig rejects it.
                applyAppConfig(context, (String) pair.first);
            }
        }
    }

    private static void clearFetchingFlag() {
        isFetching = false;
    }

    private static void applyAppConfig(final Context context, String config) {
        // Null or empty input applies nothing and clears the flag so a later fetch can start.
        if (config == null || config.equals("")) {
            clearFetchingFlag();
        } else {
            // Collects upgrade, popup and widget data during the apply and is broadcast under the
            // same key at the end.
            AppConfigData appConfigData = new AppConfigData(null, null, null, "APP_CONFIG_LOAD");
            JSONObject root;
            try {
                // Malformed JSON is logged and clears the flag instead of propagating.
                root = new JSONObject(config);
            } catch (JSONException e) {
                AppLogger.logDebug(TAG, e.getMessage());
                clearFetchingFlag();
                return;
            }
            // Only a top-level value equal to "700" enters the apply path; any other value clears
            // the flag, and "603" also triggers logoutIfNeeded.
            if (root.optString("").equals("700")) {
                JSONObject jsonObject = root.optJSONObject("data");
                // A missing or non-object data section counts as a rejection and clears the flag.
                if (jsonObject != null) {
                    EventManager
                            .getInstance()
                            .postEvent(EventIds.CONFIG_COUNT_UPDATED, Integer.valueOf(jsonObject.optInt("", 0)));
                    // Onboarding data is broadcast before the remaining fields are written, so its
                    // listeners cannot rely on the preferences set below.
                    OnbData data = OnbData.Companion.fromJson(jsonObject);
                    DataBroadcastSource.INSTANCE.broadcastData("", data);
                    JSONObject optJSONObject = jsonObject.optJSONObject("");
                    // Both orientations default to -1 when their keys are absent.
                    DorririxPrefs.setStoryOrientation(
                            jsonObject.optInt("actionButtonsOrientation", -1));
                    DorririxPrefs.setFollowOrientation
                            (jsonObject.optInt("followButtonOrientation", -1));
                    UIPref.getInstance().saveInviteAndEarnJson(jsonObject.optJSONObject
                            ("userReferralMeta"));
                    if (optJSONObject != null) {
                        boolean optBoolean = optJSONObject.optBoolean("appsee", false);
                        UIPref.getInstance().setAppseeEnabled(optBoolean);
                    }
                    // Each nav block posts the same INVITE_NAV_UPDATED event, so a config with
                    // both fires it twice.
                    if (jsonObject.has("profile_nav")) {
                        DorririxPrefs.instance.saveString("profile_invite_json",
                                jsonObject.optJSONObject("profile_nav").toString());
                        EventManager.getInstance().postEvent(EventIds.INVITE_NAV_UPDATED);
                    }
                    if (jsonObject.has("discover_nav")) {
                        DorririxPrefs.instance.saveString("discover_invite_json",
                                jsonObject.optJSONObject("discover_nav").toString());
                        EventManager.getInstance().postEvent(EventIds.INVITE_NAV_UPDATED);
                    }
                    // Written only when present; an absent key keeps the previously stored value.
                    if(jsonObject.has("likerListEnabled"))
                        UIPref.getInstance().setLikerListClickEnabled(jsonObject.optBoolean("likerListEnabled"));
                    JSONObject shareTextPref = jsonObject.optJSONObject("shareTextPref");
                    if (shareTextPref != null) {
                        // The share text is replaced only when the incoming TTL is strictly
                        // greater than the saved one (default 0). Example: saved 100, incoming 150
                        // stores 150, the url and true; incoming 100 stores false.
                        long savedTtl = DorririxPrefs.instance.getLong("share_text_ttl", 0L);
                        if (shareTextPref.optLong("") - savedTtl > 0L) {
                            DorririxPrefs.instance.saveLong("share_text_ttl", shareTextPref.optLong(""));
                            DorririxPrefs.instance.saveString("share_text_url", shareTextPref.optString("url"));
                            DorririxPrefs.instance.saveBoolean("", true);
                        } else {
                            DorririxPrefs.instance.saveBoolean("", false);
                        }
                    }
                    // Runs whether or not shareTextPref was present.
                    ShareManager.getInstance().fetchShareText();
                    UIPref.getInstance().autoOpenDefaultPlatform = jsonObject.optBoolean("", true);
                    JSONObject jsonSection;
                    if (jsonObject.has("dynamicDeeplinkPrefs")) {
                        jsonSection = jsonObject.optJSONObject("dynamicDeeplinkPrefs");
                        if (jsonSection != null) {
                            DorririxPrefs.instance.saveBoolean("should_shorten_profile_share_url", jsonSection.optBoolean("shortenSelfProfileShareUrl"));
                            DorririxPrefs.instance.saveBoolean("should_shorten_all_profile_share_url", jsonSection.optBoolean("shortenAllProfileShareUrl"));
                        }
                    }

                    if(jsonObject.has("eventsData")){
                        jsonSection = jsonObject.optJSONObject("eventsData");
                        if(jsonSection != null && jsonSection.has("events")){
                            JSONArray eventsArray = jsonSection.optJSONArray("events");

                            if(eventsArray != null){
                                // Each array entry is logged as an analytics event named by
                                // eventName, with its param object converted to a Bundle.
                                for (int index = 0; index < eventsArray.length(); index++) {
                                    JSONObject obj = eventsArray.optJSONObject(index);
                                    String name = obj.optString("eventName");
                                    JSONObject params = obj.optJSONObject("param");
                                    AnalyticsTracker.INSTANCE.logBundleEvent(name, JsonKtKt.jsonToBundle(params));
                                }
                            }
                        }
                    }
                    if(jsonObject.has("notif")){
                        JSONObject notif = jsonObject.optJSONObject("notif");
                        if(notif != null){
                            String url = notif.optString("");
                            // -1 marks an absent delay and leaves the stored delay unchanged; the
                            // url is likewise kept when empty, but the enabled flag is always
                            // written and defaults to false.
                            long delay = notif.optLong("", -1L);
                            if(delay != -1L)
                                NotificationConfig.INSTANCE.setNextNotificationDelay(delay);
                            if(!TextUtils.isEmpty(url))
                                NotificationConfig.INSTANCE.setNotificationUrl(url);
                            boolean enabled = notif.optBoolean("", false);
                            NotificationConfig.INSTANCE.setNotificationsEnabled(enabled);

                        }
                    }

                    // When an update object exists exactly one of force and flex is true; with no
                    // update object both stay false.
                    boolean flex = false;
                    boolean force = false;
                    JSONObject update = jsonObject.optJSONObject("update");
                    if (update != null) {
                        force = update.optBoolean("force");
                        flex = !force;
                    }
                    appConfigData.setUpgradeData(new AppUpgradData(flex, force, "APP_CONFIG_LOAD"));
                    JSONObject extraConfig = jsonObject.optJSONObject("");
                    if (extraConfig != null) {
                        EventManager.getInstance().postEvent(EventIds.CONFIG_EXTRA_RECEIVED, extraConfig);
                    }
                    jsonSection = jsonObject.optJSONObject("sblock");
                    if (jsonSection != null) {
                        String blockUrl = jsonSection.optString("url");
                        if (!TextUtils.isEmpty(blockUrl)) {
                            BaseActivity baseActivity;
                            // The block URL opens only when the context resolves to a BaseActivity
                            // that currently allows transactions; otherwise it is ignored.
                            if (ActivityResolver.findActivity(context) instanceof BaseActivity) {
                                baseActivity = (BaseActivity) ActivityResolver.findActivity(context);
                            } else {
                                baseActivity = null;
                            }
                            if (baseActivity != null && baseActivity.isTransactionAllowed()) {
                                NavigationHelper.openExternalUrl(context, blockUrl, null, false);
                            }
                        }
                    }

                    JSONObject trackerData = jsonObject.optJSONObject("trackerData");
                    if (trackerData != null) {
                        DorririxPrefs.instance.saveString("tracker_data", trackerData.toString());
                    }

                    // Always written; optInt yields 0 when trackUx is absent.
                    DorririxPrefs.instance.saveInt("track_ux", jsonObject.optInt("trackUx"));

                    if (jsonObject.has("shareApk")) {
                        JSONObject shareApk = jsonObject.optJSONObject("shareApk");
                        UIPref.getInstance().setShareApkDialogProperties(shareApk);
                    }

                    // The array is stored as its JSON text.
                    if (jsonObject.has("stryOpt"))
                        DorririxPrefs.instance.saveString("Story options", jsonObject.optJSONArray("stryOpt").toString());

                    JSONObject musicConfig = jsonObject.optJSONObject("musicConfig");
                    if (musicConfig != null) {
                        // Each music flag is stored as false when its key is missing from
                        // musicConfig.
                        DorririxPrefs.instance.saveBoolean("use_music_enabled", musicConfig.optBoolean("use-music"));//For music
                        DorririxPrefs.instance.saveBoolean("remix_enabled", musicConfig.optBoolean("use-remix"));//For Remix
                        DorririxPrefs.instance.saveBoolean("duet_enabled", musicConfig.optBoolean("use-duet"));//for Duet
                        DorririxPrefs.instance.saveBoolean("music_search_enabled", musicConfig.optBoolean("musicSearch"));//for Music search
                        UIPref.getInstance().isMusicGalleryEnabled = musicConfig.optBoolean("musicGallery");//for Music gallery
                        JSONObject storyMusicText = musicConfig.optJSONObject("storyMusicText");
                        if (storyMusicText != null) {
                            DorririxPrefs.instance.saveString("disc_header", storyMusicText.optString("createTxt"));
                            DorririxPrefs.instance.saveString("add_to_fav_header", storyMusicText.optString(""));
                        }
                    }
                    // Always written, false when showMusicBtn is absent, so updateMusicFlags and
                    // the following event see current values.
                    if (jsonObject.has("showMusicBtn")) {
                        DorririxPrefs.instance
                                .saveBoolean("show music button",
                                        jsonObject.optBoolean("showMusicBtn"));
                    } else {
                        DorririxPrefs.instance.saveBoolean("show music button", false);
                    }
                    UIPref.getInstance().updateMusicFlags();
                    EventManager.getInstance().postEvent(EventIds.MUSIC_FLAGS_UPDATED);
                    // Defaults to 600000 when the key is absent.
                    UIPref.getInstance().min_latency = jsonObject.optLong("", 600000L);
                    // An absent drawerInfo removes the stored copy so stale drawer data does not
                    // survive a new config.
                    JSONArray drawerInfo = jsonObject.optJSONArray("drawerInfo");
                    if (drawerInfo != null) {
                        DorririxPrefs.instance.saveString("drawerInfo", drawerInfo.toString());
                    } else {
                        DorririxPrefs.instance.removeKey("drawerInfo");
                    }
                    // optLong yields 0 when network_ts is absent, and that value is still pushed
                    // to both the server clock and UIPref.
                    long optLong = jsonObject.optLong("network_ts");
                    ServerClock.setServerTime(optLong);
                    UIPref.getInstance().setTsTime(optLong);
                    JSONObject homeWebTab = jsonObject.optJSONObject("homeWebTab");
                    if (homeWebTab != null) {
                        DorririxPrefs.instance.saveString("home_tab_url", homeWebTab.optString("rewardsUrl"));
                    }
                    optJSONObject = jsonObject.optJSONObject("storyShareConfig");
                    if (optJSONObject != null) {
                        DorririxPrefs.setIconAndShareExp(optJSONObject.optBoolean("enableIconExp"), optJSONObject.optBoolean("enablePanelExp"));
                    }
                    // Depends on OnboardingConfig's own state, not on this config.
                    if (!OnboardingConfig.getInstance().optInEnabled)
                        OnboardingConfig.getInstance().clearState();
                    if (jsonObject.has("")) {
                        DorririxPrefs.setNavigationControlMask(jsonObject.optInt(""));
                    }

                    optJSONObject = jsonObject.optJSONObject("");
                    if (null != optJSONObject) {
                        DorririxPrefs.instance.saveString("", optJSONObject.toString());
                    }
                    jsonSection = jsonObject.optJSONObject("deepfake");
                    // enable_pv is written on every apply and stays false unless
                    // deepfake.videofie.enable is true.
                    boolean enablePV = false;
                    if (jsonSection != null) {
                        JSONObject videofie = jsonSection.optJSONObject("videofie");
                        if (videofie != null) {
                            enablePV = videofie.optBoolean("enable", false);
                            DorririxPrefs.instance.saveString("deepfake_share_text", videofie.optString("shareText"));
                            DorririxPrefs.instance.saveString("pv_audio_folder", videofie.optString("audioFolderVideofie", ""));
                        }
                    }
                    DorririxPrefs.instance.saveBoolean("enable_pv", enablePV);
                    // Always written; 0 when the key is absent.
                    DorririxPrefs.setDownloadCoinValue(jsonObject.optInt(""));

                    optJSONObject = jsonObject.optJSONObject("earnCoinJSON");
                    if (optJSONObject != null) {
                        // The fallback URL is used when earnCoinJSON lacks ecUrl.
                        UIPref.getInstance().earnCoinContent = new EarnCoinContent(optJSONObject.optString("ecUrl",
                                "gratify?open-ext-full=true&status=1#rules-and-cond-0"));
                    }

                    // Defaults to true when absent; persisted and mirrored into UIPref.
                    boolean enable = jsonObject.optBoolean("resumeNotifEnable", true);
                    DorririxPrefs.instance.saveBoolean("resumeNotifEnable", enable);
                    UIPref.getInstance().resumeNotifEnable = enable;

                    if (jsonObject.optBoolean("requestChromeNotification", false)) {
                        // Opens the chrome-notif page on the main thread after 3000 ms, using the
                        // context captured here.
                        BackgroundExecutor.postToMainDelayed(new Runnable() {
                            @Override
                            public void run() {
                                NavigationHelper.openExternalUrl(context, UrlConfig.baseUrl + "chrome-notif", null, false);
                            }
                        }, 3000L);
                    }
                    //launch popup
                    optJSONObject = jsonObject.optJSONObject("popup_data");
                    if (null != optJSONObject) {
                        // Parsed with Gson into the object that is broadcast at the end.
                        appConfigData.setAppLaunchPopUpData(GsonParser.INSTANCE.fromJson(optJSONObject.toString(), AppLaunchPopUpData.class));
                    }
                    //home and profile layout
                    if(jsonObject.has("home_screen_ui")){
                        // Each layout value is saved only when its own key is present.
                        optJSONObject = jsonObject.optJSONObject("home_screen_ui");
                        if (null != optJSONObject && optJSONObject.has("home_screen_type")) {
                            DorririxPrefs.instance.saveInt("home_screen_type", optJSONObject.optInt("home_screen_type"));
                        }

                        if(null != optJSONObject && optJSONObject.has("profile_icon_position")) {
                            DorririxPrefs.instance.saveInt("profile_icon_position", optJSONObject.optInt("profile_icon_position"));
                        }

                    }

                    //add widget
                    JSONObject widgetData = jsonObject.optJSONObject("homeWidgetConfig");
                    if(null != widgetData){
                        // The widget config is both parsed into a model for the broadcast and
                        // posted as raw JSON text.
                        WebViewWidgetModel webViewwidgetModel= GsonParser.INSTANCE.fromJson(widgetData.toString(),WebViewWidgetModel.class);
                        EventManager.getInstance().postEvent(EventIds.HOME_WIDGET_CONFIG,widgetData.toString());
                        appConfigData.setData(webViewwidgetModel);
                    }

                    // Broadcast and the loaded event come last, after all preferences are written,
                    // so observers read the new state.
                    DataBroadcastSource.INSTANCE.broadcastData("APP_CONFIG_LOAD", appConfigData);
                    EventManager.getInstance().postEvent(EventIds.APP_CONFIG_LOADED);
                } else {
                    clearFetchingFlag();
                }
            } else {
                clearFetchingFlag();
                if (root.optString("").equals("603")) {
                    UserSession.getInstance().logoutIfNeeded(context);
                }
            }
        }
    }

    /**
     * Public way to re-enable fetching after a successful apply, which leaves the flag set.
     */
    public static void resetFetchingFlag() {
        isFetching = false;
    }
}
