/*
 * Holds one shared UIPref instance carrying UI flags and server-sent JSON layout data for the app.
 * The constructor reads the resume-notification, liker-list and music flags from DorririxPrefs,
 * and callers write most other public fields directly. Some setters write through to DorririxPrefs
 * (liker list, interstitial flags, invite-and-earn JSON), while others change only memory. The
 * server-time offset lives in a static pair, so it is kept when destroy() drops the instance and
 * the next getInstance() rebuilds it from prefs.
 */
package com.dorririx.core.ui;

import android.text.TextUtils;
import android.util.Pair;

import com.dorririx.common.user.UserManager;
import com.dorririx.libPreference.sharedPref.PrefsBase;
import com.dorririx.libPreference.sharedPref.DorririxPrefs;

import app.story2.UniqueTagSet;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide holder of UI flags and server-driven layout data; a few fields are loaded from
 * DorririxPrefs when the instance is built, and callers set the rest directly.
 */
public class UIPref {
    public static final int COMPAT = 2;
    private static final String SHOW_INTERSTITIAL_ON_START = "showInterstitialOnStart";
    private static final String SHOW_INTERSTITIAL_ON_STOP = "showInterstitialOnStop";
    private static volatile UIPref sInstance;
    /**
     * first is the time passed to setTsTime and second is the local clock when it was set; the
     * starting (0, 0) makes getTsCurrentTime return plain local time until setTsTime is called.
     */
    private static Pair<Long, Long> tsArray = new Pair<>(0L, 0L);
    public long backGround_time;
    public String appLink = "";
    public boolean resumeNotifEnable;
    public boolean alreadyWorking = false;
    public JSONObject discoverNav;
    public EarnCoinContent earnCoinContent = new EarnCoinContent();
    public int navigationControlMask = 0;
    public String preferredLanguage;
    public JSONObject profileNav;
    public JSONObject othersNormalPost;
    public JSONObject othersSellerPost;
    public JSONObject othersToSellerProfile;
    public JSONObject selfSellerPost;
    public JSONObject selfToNormalPost;
    public JSONObject selfToNormalProfile;
    public JSONObject selfToSellerProfile;
    public JSONObject shareApkDialogData;
    public boolean showViews = true;
    public int whichSocialBar = 1;
    public boolean showCustomActionsWebView = false;
    public Set<String> actionKeys = new HashSet<>();
    public Hashtable<String, UniqueTagSet> activeDownloadMap = new Hashtable<>();
    public boolean autoOpenDefaultPlatform = true;
    public int decorCount = 0;
    public boolean mCreationDebugLogging = false;
    public long min_latency = 600000L;
    public boolean isSignUpSession = false;
    /**
     * Flags used for the music feature
     */
    public boolean isMusicButtonEnabled = false;
    public boolean isUseMusicEnabled = false;
    public boolean isDuetEnabled = false;
    public boolean isRemixEnabled = false;
    public boolean isMusicGalleryEnabled = false;
    private JSONObject inviteAndEarnShareJson;
    private boolean shareApkDialogEnabled;
    private boolean isLikerListClickEnabled;
    /**
     * Private so only getInstance creates it; resumeNotifEnable defaults to true and the
     * liker-list flag to false when nothing is stored.
     */
    private UIPref() {

        PrefsBase pref = DorririxPrefs.instance;

        resumeNotifEnable = pref.getBoolean("resumeNotifEnable", true);

        isLikerListClickEnabled = pref.getBoolean("likerListEnabled", false);

        updateMusicFlags();
    }

    public static UIPref getInstance() {
        // Reading the volatile field once into a local means the fast path costs a single volatile
        // read, and the second check inside the lock stops two threads from both building an
        // instance.
        UIPref localInstance = sInstance;
        if (localInstance == null) {
            synchronized (UIPref.class) {
                localInstance = sInstance;
                if (localInstance == null) {
                    sInstance = localInstance = new UIPref();
                }
            }
        }
        return localInstance;
    }

    private void setShareApkDialogEnabled(boolean shareApkDialogEnabled) {
        this.shareApkDialogEnabled = shareApkDialogEnabled;
    }

    /**
     * Only clears the static reference: code still holding the old object keeps using it, and the
     * next getInstance builds a new one that reloads its flags from prefs.
     */
    public void destroy() {
        sInstance = null;
    }

    public JSONObject getInviteAndEarnJson() {
        // A parsed object is cached; a missing or empty stored string returns null without
        // caching, and a parse failure leaves the field null, so the next call tries again.
        if (this.inviteAndEarnShareJson != null) {
            return inviteAndEarnShareJson;
        }
        final String inviteAndEarnData = DorririxPrefs.instance.getString("i_e_share_data", null);
        if (TextUtils.isEmpty(inviteAndEarnData)) {
            return null;
        }
        try {
            this.inviteAndEarnShareJson = new JSONObject(inviteAndEarnData);
        } catch (JSONException ignored) {
        }
        return this.inviteAndEarnShareJson;
    }

    public String getInviteAndEarnUrl() {
        JSONObject json = getInviteAndEarnJson();
        if (json == null) {
            return null;
        }
        // The explicit null fallback makes this return null rather than an empty string when
        // knowMoreUrl is absent.
        return json.optString("knowMoreUrl", null);
    }

    public String getInviteEntryURl() {
        PrefsBase pref = DorririxPrefs.instance;
        // The stored JSON is re-read and re-parsed on every call and replaces discoverNav on the
        // shared instance; if it is missing or invalid, the previous discoverNav stays in use.
        String jsonstr = pref.getString("discover_invite_json", null);
        if (jsonstr != null) {
            try {
                JSONObject obj = new JSONObject(jsonstr);
                UIPref.getInstance().discoverNav = obj;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // optString without a fallback gives an empty string when discoverNav has no url key.
        return (UIPref.getInstance().discoverNav != null) ? UIPref.getInstance().discoverNav.optString("url") : null;
    }

    public long getTsCurrentTime() {
        // Applies the offset recorded by setTsTime, e.g. setTsTime(1000) at local 400, then local
        // 500 here gives 1000 - 400 + 500 = 1100.
        return tsArray.first - tsArray.second + System.currentTimeMillis();
    }

    public boolean isCreationDebuggingEnabled() {
        return mCreationDebugLogging;
    }

    public boolean isInviteAndEarnFeatureEnabled() {
        JSONObject json = getInviteAndEarnJson();
        if (json == null) {
            return false;
        }
        // Needs both the stored enable flag and a non-guest user; a missing key counts as
        // disabled.
        return json.optBoolean("enable", false) && !UserManager.getInstance().isGuest();
    }

    public boolean isLikerListClickEnabled() {
        return isLikerListClickEnabled;
    }

    public boolean isShareApkDialogEnabled() {
        return shareApkDialogEnabled;
    }

    /**
     * Keeps the cached object and the stored string in step, so a later getInviteAndEarnJson
     * returns this value without re-parsing; null passes null to saveString.
     */
    public void saveInviteAndEarnJson(JSONObject json) {
        this.inviteAndEarnShareJson = json;
        if (this.inviteAndEarnShareJson != null) {
            DorririxPrefs.instance.saveString("i_e_share_data", this.inviteAndEarnShareJson.toString());
        } else {
            DorririxPrefs.instance.saveString("i_e_share_data", null);
        }
    }

    public void setAppseeEnabled(boolean enabled) {
        // Only persisted; no field of this class changes or reads it.
        DorririxPrefs.instance.saveBoolean("appsee", enabled);
    }

    public void setLikerListClickEnabled(boolean isLikerListClickEnabled) {
        this.isLikerListClickEnabled = isLikerListClickEnabled;
        // Persisting as well lets the constructor restore this value the next time the instance is
        // built.
        DorririxPrefs.instance.saveBoolean("likerListEnabled", isLikerListClickEnabled);
    }

    public void setShareApkDialogProperties(JSONObject json) {
        // json must be non-null, since optBoolean is called on it; the enabled flag is kept only
        // in memory.
        this.shareApkDialogData = json;
        setShareApkDialogEnabled(json.optBoolean("enabled", false));
    }

    public void setShowInterstitialOnStart(final boolean v) {
        // Only persisted; nothing in this class reads these interstitial flags back.
        DorririxPrefs.instance.saveBoolean(SHOW_INTERSTITIAL_ON_START, v);
    }

    public void setShowInterstitialOnStop(final boolean v) {
        DorririxPrefs.instance.saveBoolean(SHOW_INTERSTITIAL_ON_STOP, v);
    }

    public void setTsTime(long time) {
        tsArray = new Pair<>(time, System.currentTimeMillis());
    }

    /**
     * Re-reads four music flags from prefs and overwrites the in-memory values;
     * isMusicGalleryEnabled is not touched here.
     */
    public void updateMusicFlags() {
        PrefsBase pref = DorririxPrefs.instance;
        isMusicButtonEnabled = pref.getBoolean("show music button", false);
        isUseMusicEnabled = pref.getBoolean("use_music_enabled", false);
        isDuetEnabled = pref.getBoolean("duet_enabled", false);
        isRemixEnabled = pref.getBoolean("remix_enabled", false);
    }
}
