/*
 * Lazily created process-wide holder for one Gson instance.
 */
package com.inmobi.blend.ads.utils;

import com.google.gson.Gson;

public class GsonUtils {
    private final Gson gson;

    private GsonUtils() {
        gson = new Gson();
    }

    /**
     * The nested class is initialized on the first getInstance call, and JVM class initialization
     * runs that creation only once, even with concurrent callers.
     */
    private static class GsonUtilsHolder {
        private static final GsonUtils INSTANCE = new GsonUtils();
    }

    public static GsonUtils getInstance() {
        return GsonUtilsHolder.INSTANCE;
    }

    public Gson getGson() {
        return gson;
    }
}
