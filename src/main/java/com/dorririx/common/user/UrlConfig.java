/*
 * Keeps the server base URLs and cookie domain in static fields, seeded from the injected
 * CacheKeyProvider. loadUrls overrides them from DorririxPrefs, and saveUrls replaces and persists
 * them. The request helpers pass a URL to the shared NetworkClient as a synchronous GET or JSON
 * POST and turn every failure into null. isSuccessResponse checks the gsc field of a parsed reply.
 */
package com.dorririx.common.user;

import android.text.TextUtils;

import com.dorririx.common.di.CommonComponentHolder;
import com.dorririx.common.network.NetworkClient;
import com.dorririx.libPreference.sharedPref.PrefsBase;
import com.dorririx.libPreference.sharedPref.DorririxPrefs;
import cache.keys.CacheKeyProvider;
import cache.keys.DomainConfig;

import org.json.JSONObject;

/**
 * Class to set the urls for making requests to the server
 * Contains methods for requesting data from a particular url
 */
public class UrlConfig {
    /**
     * Static initializers run top to bottom, so environment must be declared before the three URL
     * fields that read from it.
     */
    public static final CacheKeyProvider environment = CommonComponentHolder.INSTANCE.getDependenciesProvider().invoke().getCacheKeyProvider();
    private static NetworkClient networkClient = CommonComponentHolder.INSTANCE.getDependencies().getNetworkClient();
    public static String baseUrl = environment.getFeedKey();
    public static String bffUrl = environment.getUserKey();
    public static String cookieDomain = environment.getDraftKey();

    /**
     * Each saved value wins over the current one. A key never saved keeps the in-memory value,
     * which starts as the environment default.
     */
    public static void loadUrls() {
        PrefsBase prefs = DorririxPrefs.prefs;
        baseUrl = prefs.getString("baseUrlName", baseUrl);
        bffUrl = prefs.getString("bffUrlName", bffUrl);
        DomainConfig.DOMAIN_SUFFIX = prefs.getString("cookieDomainName", DomainConfig.DOMAIN_SUFFIX);
    }

    public static String getBaseUrlHost() {
        return stripScheme(baseUrl.substring(0, baseUrl.length() - 1));
    }

    public static String getBffUrlHost() {
        return stripScheme(bffUrl.substring(0, bffUrl.length() - 1));
    }

    private static String stripScheme(String baseUrl) {
        return baseUrl.replaceFirst("https://","");
    }


    public static String requestUrl(String reqUrl, int reqType) {
        return requestUrlWithBody(reqUrl, reqType, null);
    }

    // reqType 1 issues a GET, 2 a POST with the given body
    public static String requestUrlWithBody(String reqUrl, int reqType, JSONObject body) {
        if (reqUrl == null) {
            return null;
        }

        try {
            // A reqType other than 1 or 2 falls through to null, as does any exception, which is
            // printed and swallowed.
            if (reqType == 1) {
                return networkClient.getStringSync(reqUrl, null, null, false);
            } else if (reqType == 2) {
                return networkClient.postJsonSync(reqUrl, body, null, null, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Works like requestUrlWithBody, except that the last NetworkClient argument is true.
     */
    public static String requestSecureUrl(String uri, int type, JSONObject body) {
        String url = uri;
        if (url == null) {
            return null;
        }

        try {
            if (type == 1) {
                return networkClient.getStringSync(uri, null, null, true);
            } else if (type == 2) {
                return networkClient.postJsonSync(url, body, null, null, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * The store cleared here is DorririxPrefs.prefs, the same one UserManager reads "userjson" from.
     */
    public static void saveUrls(String baseUrl, String domain, String bffUrl) {
        UrlConfig.baseUrl = baseUrl;
        DomainConfig.DOMAIN_SUFFIX = domain;

        PrefsBase prefs = DorririxPrefs.prefs;
        // clear removes every key, so bffUrlName is gone unless a new non-empty bffUrl is passed.
        // In that case the in-memory bffUrl stays as it was, and after a restart loadUrls falls
        // back to the environment default.
        prefs.clear();
        prefs.saveString("baseUrlName", baseUrl);
        prefs.saveString("cookieDomainName", domain);
        if (bffUrl != null && !TextUtils.isEmpty(bffUrl)) {
            UrlConfig.bffUrl = bffUrl;
            prefs.saveString("bffUrlName", bffUrl);
        }
    }

    public static Boolean isSuccessResponse(JSONObject json){
       // Only the exact string "700" counts; a missing gsc reads as an empty string and gives
       // false.
       if(json == null) return false;
       String status = json.optString("gsc");
       return(status != null && "700".equals(status));
    }
}
