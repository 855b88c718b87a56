/*
 * Gives page script read and write access to the app's default SharedPreferences, the same file
 * FeatureBridge reads, so anything stored here is visible there too. Getters pass each key and
 * default straight through. Each setter opens its own editor and applies one change, so a batch of
 * writes from script becomes that many separate commits.
 */
package com.dorririx.libWebImp.bridge

import android.app.Application
import android.content.SharedPreferences
import android.preference.PreferenceManager
import android.webkit.JavascriptInterface
import app.jsbridge2.StorageJsBridge

class StorageBridge(private val application: Application) : StorageJsBridge {
    /**
     * The preferences are created on first use by whichever method runs first; lazy's default lock
     * covers concurrent first calls from the JavaScript bridge thread.
     */
    private val preferences: SharedPreferences by lazy {
        PreferenceManager.getDefaultSharedPreferences(application)
    }

    @JavascriptInterface
    override fun getName(): String {
        return "storageInterface"
    }

    @JavascriptInterface
    override fun containsKey(key: String): Boolean {
        return preferences.contains(key)
    }

    @JavascriptInterface
    override fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        // Returns defaultValue for a missing key; a key stored under another type makes
        // SharedPreferences throw ClassCastException.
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

    @JavascriptInterface
    override fun putBoolean(key: String, value: Boolean) {
        // apply updates the in-memory map at once, so a following get sees the value, while the
        // disk write runs asynchronously and any failure is not reported back to script.
        preferences.edit().putBoolean(key, value).apply()
    }

    @JavascriptInterface
    override fun putFloat(key: String, value: Float) {
        preferences.edit().putFloat(key, value).apply()
    }

    @JavascriptInterface
    override fun putInt(key: String, value: Int) {
        preferences.edit().putInt(key, value).apply()
    }

    @JavascriptInterface
    override fun putLong(key: String, value: Long) {
        preferences.edit().putLong(key, value).apply()
    }

    @JavascriptInterface
    override fun putString(key: String, value: String) {
        preferences.edit().putString(key, value).apply()
    }

    @JavascriptInterface
    override fun remove(key: String) {
        preferences.edit().remove(key).apply()
    }

    @JavascriptInterface
    override fun clear() {
        // Removes every key in the default preferences file, whoever wrote it, and readers of
        // FeatureBridge see the same empty file.
        preferences.edit().clear().apply()
    }
}
