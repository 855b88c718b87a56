/*
 * Builds string maps of event attributes and sends them as an "AppDebug" analytics event, either
 * always or only when a UI preference enables it.
 */
package com.dorririx.core.util;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.dorririx.core.ui.UIPref;

import java.util.HashMap;
import java.util.Map;

import app.analytics4.AnalyticsTracker;

public class DebugLogger {


    /**
     * The value passes through String.valueOf, so a null value is stored as the text "null".
     */
    public static HashMap<String, String> singletonMap(String key, Object value) {
        HashMap<String, String> map = new HashMap<>(1);
        map.put(key, String.valueOf(value));
        return map;
    }

    /**
     * Keys and values are both turned into strings. When keys repeat, the last pair wins.
     */
    public static HashMap<String, String> toMap(Pair... pairs) {
        HashMap<String, String> map = new HashMap<>(pairs.length);
        for (int i = 0; i < pairs.length; i++) {
            map.put(String.valueOf(pairs[i].first), String.valueOf(pairs[i].second));
        }
        return map;
    }

    public static void sendDebugEvent(@NonNull String tag, @NonNull String loe, @NonNull String clsNme, Map<String, String> metadata, int sevlevel) {
        // A supplied map is changed in place: the four fixed keys overwrite any caller entries
        // with the same names.
        if (metadata == null) metadata = new HashMap<>();
        metadata.put("tag", tag.toLowerCase());
        metadata.put("loe", loe.toLowerCase());
        metadata.put("classname", clsNme.toLowerCase());
        metadata.put("sevlevel", String.valueOf(sevlevel));
        AnalyticsTracker.INSTANCE.logMapEvent("AppDebug", metadata);
    }

    public static void sendDebugEventIfEnabled(@NonNull String tag, @NonNull String loe, @NonNull String clsNme, Map<String, String> metadata, int sevlevel) {
        if (UIPref.getInstance().isCreationDebuggingEnabled()) {
            sendDebugEvent(tag, loe, clsNme, metadata, sevlevel);
        }
    }

}
