/*
 * Helpers for the app's language list and the user's language choice. fetchLanguageList pulls the
 * list from the server, stores it in LanguageManager keyed by code, and then asks the on-screen
 * LanguageFragment, if there is one, to refresh. getAvailableLanguages later reads that stored
 * list and keeps only the languages the device's locales also report. applyLanguage pushes a
 * chosen code to the current activity and the application context, and the two SharedPrefHelper
 * checks read stored values to tell whether language data or the user's choice still needs
 * setting.
 */
package com.dorririx.util;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dorririx.core.delegates.ErrorLogger;
import com.dorririx.core.kotlinExtensions.KotlinExtensions;
import com.dorririx.core.models.FeedItem;
import com.dorririx.core.models.Language;
import com.dorririx.core.util.AppContext;
import com.dorririx.core.util.ConfigManager;
import com.dorririx.core.util.Constants2;
import com.dorririx.core.util.NavigationHelper;
import com.dorririx.core.util.NetworkUtils;
import com.dorririx.core.util.sharedPref.SharedPrefHelper;
import com.dorririx.creation.fx.FxManager;
import com.dorririx.fragments.LanguageFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.jvm.functions.Function1;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LanguageUtils {
    /**
     * The activity is set first, then the app-wide context, and then FxManager is reset so that
     * later effects are built under the new language.
     */
    public static void applyLanguage(String code) {
        LanguageManager.setActivityLanguage(AppContext.getCurrentActivity(), code);
        LanguageManager.setAppLanguage(AppContext.context, code);
        FxManager.INSTANCE.reset();
    }

    public static boolean needsLanguageDataUpgrade() {
        // A missing value reads as 0, so a fresh install counts as needing the upgrade; a stored
        // version of 2 or more returns false.
        return SharedPrefHelper.instance.getInt("lan_data_version", 0) < 2;
    }

    public static boolean isLanguageNotSet() {
        // True only when nothing is stored under the key; an empty string still counts as set.
        return SharedPrefHelper.instance.getString("user_lan_key", null) == null;
    }

    /**
     * Returns one FeedItem of type 120 per kept language, in set order: the default code first,
     * then the server codes in map order. For example, default "hi", server codes en, hi, ta and
     * device languages en, hi give items for hi and then en; ta is dropped for lack of a locale,
     * and the repeated hi is held once.
     */
    public static ArrayList<FeedItem> getAvailableLanguages(String mDefaultLanguageCode) {
        ArrayList<FeedItem> applicableLanguages = new ArrayList<>();

        LinkedHashSet<String> localeLan = new LinkedHashSet<>();
        LinkedHashSet<String> listLan = new LinkedHashSet<>();
        LinkedHashSet<String> excludingLan = new LinkedHashSet<>();

        // A null or empty default is left out of the set.
        if (!TextUtils.isEmpty(mDefaultLanguageCode)) {
            excludingLan.add(mDefaultLanguageCode);
        }

        for (Map.Entry<String, Language> entryData : LanguageManager.getLanguages().entrySet()) {
            if (entryData != null) {
                Object key = entryData.getKey();
                // Only String keys are taken; any other entry is skipped.
                if (key instanceof String) {
                    String lCode = (String) key;
                    listLan.add(lCode);
                }
            }
        }


        // Locale.getLanguage gives only the language part, so regional variants such as en-US and
        // en-GB collapse into one entry.
        Locale[] allLocales = Locale.getAvailableLocales();
        for (Locale locale : allLocales) {
            localeLan.add(locale.getLanguage());
        }

        // Keep only languages that the server offers and the device supports
        excludingLan.addAll(listLan);
        excludingLan.retainAll(localeLan);

        Object[] commonSet = excludingLan.toArray();

        int langSize = commonSet.length;
        for (int i = 0; i < langSize; i++) {
            String key = (String) commonSet[i];
            if (!TextUtils.isEmpty(key)) {
                // A default code that the server list lacks may have no Language object; such
                // codes and empty codes produce no item.
                Language lan = LanguageManager.getLanguage(key);
                if (lan != null) {
                    FeedItem fi = new FeedItem(120, lan);
                    applicableLanguages.add(fi);
                }
            }
        }
        return applicableLanguages;
    }

    /**
     * It carries only a message, so the wrapped exception's type and stack trace are not kept.
     */
    public static class LanguageException extends Exception {
        LanguageException(String s) {
            super(s);
        }
    }

    /**
     * langCode goes straight to the fragment, and fetchLanguageList passes null after a list
     * refresh. Any exception is caught and logged here, so callers never see it.
     */
    public static void refreshCurrentFragment(@Nullable String langCode) {
        try {
            Fragment currentFragment = NavigationHelper.getCurrentFragment();
            if (currentFragment instanceof LanguageFragment) {
                ((LanguageFragment) currentFragment).onLanguageChanged(langCode);
            }
        } catch (Exception e) {
            ErrorLogger.logError(new LanguageException(e.getMessage()));
        }
    }

    public static void fetchLanguageList() {
        if (ConfigManager.shouldSkipNetwork()) {
            return;
        }
        NetworkUtils.request("/v2/auth/langscreen", new NetworkUtils.ResponseCallback() {
            @Override
            public void onSuccess(int serverCode, String response) {
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject data;
                        JSONObject json = new JSONObject(response);
                        // The stored list is replaced only when the reply is marked successful and
                        // has a data object; otherwise the old list stays.
                        if (Constants2.isSuccess(json) && (data = json.optJSONObject("data")) != null) {
                            JSONArray langList = data.optJSONArray("langArr");
                            List<Language> availaleLang = KotlinExtensions.mapJsonArray(langList, new Function1<JSONObject, Language>() {
                                @Override
                                public Language invoke(JSONObject o) {
                                    return Language.Companion.fromJson(o);
                                }
                            });
                            // LinkedHashMap keeps the server's order; if two entries share a code,
                            // the later one wins but keeps the first one's position.
                            LinkedHashMap<String, Language> languages = new LinkedHashMap<>();
                            for (Language language : availaleLang) {
                                languages.put(language.getCode(), language);
                            }
                            // The list is stored before the refresh so that the fragment reads the
                            // new data.
                            LanguageManager.setLanguages(languages);
                            refreshCurrentFragment(null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Failures are ignored and the previous list stays in use.
            @Override
            public void onFailure(int serverCode, NetworkUtils.NetworkException exception) {
            }
        });
    }
}
