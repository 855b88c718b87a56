/*
 * Gives page script read-only access to the app's default SharedPreferences, passing each key and
 * default straight through. StorageBridge uses the same file, so its writes show up here.
 */
package com.dorririx.libWebImp.bridge

import android.app.Application
import android.content.SharedPreferences
import android.preference.PreferenceManager
import android.webkit.JavascriptInterface
import app.jsbridge2.StorageReaderJsBridge

class FeatureBridge(private val application: Application) : StorageReaderJsBridge {
    /**
     * The preferences load on first use; lazy's default locking covers concurrent first calls,
     * since JavaScript interface calls arrive off the main thread.
     */
    private val preferences: SharedPreferences by lazy {
        PreferenceManager.getDefaultSharedPreferences(application)
    }

    @JavascriptInterface
    override fun getName(): String {
        return "featureInterface"
    }

    @JavascriptInterface
    override fun containsKey(key: String): Boolean {
        return preferences.contains(key)
    }

    @JavascriptInterface
    override fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return preferences.getBoolean(key, defaultValue)
    }

    @JavascriptInterface
    override fun getFloat(key: String, defaultValue: Float): Float {
        return preferences.getFloat(key, defaultValue)
    }

    @JavascriptInterface
    override fun getInt(key: String, defaultValue: Int): Int {
        return preferences.getInt(key, defaultValue)
    }

    @JavascriptInterface
    override fun getLong(key: String, defaultValue: Long): Long {
        return preferences.getLong(key, defaultValue)
    }

    @JavascriptInterface
    override fun getString(key: String, defaultValue: String): String? {
        return preferences.getString(key, defaultValue)
    }

}
