/*
 * Builds the header set sent with API requests and holds the sign-in values those headers carry.
 * The JWE token, session, sugar and spice live in static fields that are mirrored to preferences.
 * Each getter returns the field when it is non-empty and otherwise reloads it from preferences, so
 * setters and clearSession must change both copies together. addCommonHeaders fills a map:
 * applyHeaders copies that map into an OkHttp builder, and buildHeaders returns it with a JSON
 * content type. signRequest hands the extra signing headers to RequestSigner, which uses the
 * package-visible key labels.
 */
package com.dorririx.common.network;

import android.text.TextUtils;
import android.util.Base64;
import android.webkit.CookieManager;

import androidx.annotation.NonNull;

import cache.keys.CacheKeyProvider;
import analytics.core.DeviceIdProvider;

import com.dorririx.libPreference.sharedPref.DorririxPrefs;

import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Request;

import org.koin.java.KoinJavaComponent;

public class ApiHeaders {


    private static final String authKey1 = "androidappv6.5+";
    private static final String authKey2 = "app-events-v2";
    static final String authKey3 = "req-secure-v1";
    private static final String defaultKey = "default-v1";
    static final String defaultEmptyKey = "";

    /**
     * Key bytes looked up by label in encrypt3DES and hmacSign. A label with no entry gives a null
     * key, so the call lands in its failure branch and returns an empty string.
     */
    private static HashMap<String, byte[]> secretKeys = new HashMap<>();
    public static final CacheKeyProvider configRepository = KoinJavaComponent.get(CacheKeyProvider.class);
    public static final DeviceIdProvider deviceIdProvider = KoinJavaComponent.get(DeviceIdProvider.class);
    private static String jweToken = null;
    private static String session = null;
    private static String sugarValue = null;
    private static String spiceValue = null;
    private static String genhCache = null;
    /**
     * Runs during class initialisation. loadLanguage already assigns any stored value as a side
     * effect, and getLanguage then reads it back, so the field ends up as the stored language or,
     * when none is stored, the empty default.
     */
    public static String language = loadLanguage() ? getLanguage() : defaultLanguage();
    /**
     * Starts at -1, and getRequestCounter sends it as text, so the header reads "-1" until
     * something assigns a new value.
     */
    public static long requestCounter = -1L;


    static {
        secretKeys.put(authKey1, new byte[]{});
        secretKeys.put(authKey2, new byte[]{});
        secretKeys.put(authKey3, new byte[]{});
        secretKeys.put(defaultKey, new byte[]{});
        secretKeys.put(defaultEmptyKey, new byte[]{});
    }

    public static void setJweToken(String token) {
        jweToken = token;
        DorririxPrefs.instance.saveString("jweShop101Token", token);
    }

    public static void setSession(String session) {
        ApiHeaders.session = session;
        DorririxPrefs.instance.saveString("shop101Session", session);
    }

    public static void setSugarSpice(@NonNull String sugar, @NonNull String spice) {
        sugarValue = sugar;
        spiceValue = spice;
        DorririxPrefs.instance.saveString("sugarValue", sugar);
        DorririxPrefs.instance.saveString("spiceValue", spice);
    }

    /**
     * Clears both the in-memory and the stored copies. Clearing only the fields would not sign the
     * user out, because the getters reload any empty field from preferences.
     */
    public static void clearSession() {
        sugarValue = null;
        spiceValue = null;
        jweToken = null;
        session = null;
        DorririxPrefs.instance.removeKey("sugarValue");
        DorririxPrefs.instance.removeKey("spiceValue");
        DorririxPrefs.instance.removeKey("jweShop101Token");
        DorririxPrefs.instance.removeKey("shop101Session");

        // Also drops every WebView cookie without a completion callback; flush then persists the
        // emptied cookie store.
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();
    }

    /**
     * Triple-DES in CBC mode with PKCS5 padding, using the key bytes stored under the given label
     * and an 8-byte IV taken from the fixed string. The output is unwrapped Base64 so it fits in
     * one header value. Any failure, including an unknown label, returns an empty string instead
     * of throwing.
     */
    private static String encrypt3DES(String clearText, String key) {
        String encryptionKey = "ivholder";
        String encryptedTextBase64Encoded = "";
        try {
            byte[] secretKey = secretKeys.get(key);
            Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
            SecretKeySpec keySpec = new SecretKeySpec(secretKey, "DESede");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(encryptionKey.getBytes()));
            byte[] encrypted = cipher.doFinal(clearText.getBytes());
            byte[] encryptedBase64Encoded = Base64.encode(encrypted, Base64.NO_WRAP);
            encryptedTextBase64Encoded = new String(encryptedBase64Encoded, "UTF-8");
        } catch (Exception ex) {
            encryptedTextBase64Encoded = "";
        }
        return encryptedTextBase64Encoded;
    }

    /**
     * Null or empty input returns an empty string without touching the cipher.
     */
    public static String encryptDefault(String clearText) {
        if (TextUtils.isEmpty(clearText))
            return "";
        try {
            return encrypt3DES(clearText, defaultKey);
        } catch (Exception e) {
            return null;
        }
    }

    public static String encryptWithKey(String clearText, String key) {
        if (TextUtils.isEmpty(clearText))
            return "";
        try {
            return encrypt3DES(clearText, key);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Each header is put into the caller's map, replacing any entry of the same name. Sugar,
     * spice, JWE, country code and partnerId are added only when non-empty, so a signed-out user
     * sends none of them.
     */
    public static void addCommonHeaders(Map<String, String> headers) {
        headers.put("guestId", getGuestId());
        headers.put("genh", getGenh());
        headers.put("requestCounter", getRequestCounter());
        headers.put("auth", ApiHeaders.getAuthValue());
        headers.put("device", "app");
        String sugar = getSugar();
        if (!TextUtils.isEmpty(sugar))
            headers.put("sugar", sugar);
        String spice = getSpice();
        if (!TextUtils.isEmpty(spice))
            headers.put("spice", spice);

        // Comes from the utils DeviceIdProvider class, not from the deviceIdProvider field, which
        // here supplies only the country code.
        headers.put("deviceId", com.dorririx.common.utils.DeviceIdProvider.getDeviceId());
        String jwe = getJweToken();
        if (!TextUtils.isEmpty(jwe)) {
            headers.put("jwe-shop101-token", jwe);
            headers.put("X-External-Token", jwe);
        }

        String countryCode = deviceIdProvider.countryCode();
        if (!TextUtils.isEmpty(countryCode)) {
            headers.put("cc", countryCode);
        }
        headers.put("lang", language);
        headers.put("client-info", getClientInfo());

        headers.put("phoneInfo", getPhoneInfo());
        headers.put("User-Agent", getUserAgent());

        headers.put("platform", "Android");

        String partnerId = configRepository.getHistoryKey();
        if (!TextUtils.isEmpty(partnerId))
            headers.put("partnerId", partnerId);

    }

    /**
     * Collects into a map first so each name appears once. addHeader appends rather than replaces,
     * so any header of the same name already on the builder stays alongside.
     */
    public static void applyHeaders(Request.Builder builder) {
        Map<String, String> headers = new HashMap<>();
        addCommonHeaders(headers);
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            builder.addHeader(entry.getKey(), entry.getValue());
        }
    }


    public static void signRequest(Request.Builder builder, String payload) {
        new RequestSigner(builder).setTimestampEnabled(true)
                .setSignature(true, payload)
                .build();
    }

    /**
     * Content-Type is put first and addCommonHeaders never sets it, so it survives in the returned
     * map.
     */
    public static Map<String, String> buildHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        addCommonHeaders(headers);
        return headers;
    }

    @NonNull
    public static String getRequestCounter() {
        return "" + requestCounter;
    }

    public static String getClientInfo() {
        return Integer.toString(AppInfo.getInstance().getVersionCode());
    }

    public static String defaultLanguage() {
        return "";
    }

    /**
     * Cached after the first non-empty HMAC of the guest id. A failed signing gives an empty
     * string, which is not kept, so the next call tries again.
     */
    public static String getGenh() {
        if (TextUtils.isEmpty(genhCache))
            genhCache = hmacSign(getGuestId(), ApiHeaders.getAuthValue());
        return genhCache;
    }

    public static String getGuestId() {
        return AppInfo.getInstance().getAppId();
    }

    /**
     * A null stored value leaves the field null, so every later call reads preferences again.
     */
    public static String getJweToken() {
        if (!TextUtils.isEmpty(jweToken))
            return jweToken;
        jweToken = DorririxPrefs.instance.getString("jweShop101Token", null);
        return jweToken;
    }

    public static String getPhoneInfo() {
        return AppInfo.getInstance().getDeviceInfo();
    }

    public static String getAuthValue() {
        return authKey1;
    }

    public static String getLanguage() {
        return language;
    }

    public static String getSession() {
        if (!TextUtils.isEmpty(session))
            return session;
        session = DorririxPrefs.instance.getString("shop101Session", null);
        return session;
    }

    /**
     * HMAC-SHA256 over the value's bytes in the platform default charset, keyed by the bytes
     * stored under the label. Any failure prints the message and returns an empty string.
     */
    public static String hmacSign(String value, String key){
        byte[] keyToUse = secretKeys.get(key);
        String result = "";

        try{
            Mac mac = Mac.getInstance("HmacSHA256");
            SecretKeySpec secretKey = new SecretKeySpec(keyToUse, mac.getAlgorithm());
            mac.init(secretKey);
            byte[] hmac = mac.doFinal(value.getBytes());
            // URL-safe Base64 without padding or line breaks, so the 32-byte MAC becomes 43
            // characters that can go straight into a header.
            result = android.util.Base64.encodeToString(hmac, Base64.URL_SAFE | android.util.Base64.NO_PADDING | android.util.Base64.NO_WRAP | Base64.NO_CLOSE);

        }catch(Exception ex){
            System.out.println(ex.getMessage());
            result = "";
        }

        return result;
    }

    public static String getSpice() {
        if (!TextUtils.isEmpty(spiceValue))
            return spiceValue;
        spiceValue = DorririxPrefs.instance.getString("spiceValue", null);
        return spiceValue;
    }

    public static String getSugar() {
        if (!TextUtils.isEmpty(sugarValue))
            return sugarValue;
        sugarValue = DorririxPrefs.instance.getString("sugarValue", null);
        return sugarValue;
    }

    public static String getUserAgent() {
        return System.getProperty("http.agent");
    }

    /**
     * A stored non-null value is written to language before this returns true, and the field
     * initializer relies on that.
     */
    public static boolean loadLanguage() {
        String lan = DorririxPrefs.instance.getString("user_lan_key", null);
        if (lan != null) {
            language = lan;
            return true;
        } else {
            return false;
        }
    }
}
