/*
 * Wraps one private SharedPreferences file for each instance, chosen from the instance meta. The
 * typed getters return the given default when a key is absent, and each setter applies exactly one
 * change.
 */
package app.prefs

import android.content.Context
import android.content.SharedPreferences
import data.InstanceMeta

class PrefsStore(
    private val context: Context,
    private val instanceMeta: InstanceMeta,
) {
    /**
     * Opened once at construction; every get and put in this class goes through it.
     */
    private val prefs: SharedPreferences = context.getSharedPreferences(prefsName(instanceMeta), Context.MODE_PRIVATE)

    private fun prefsName(instanceMeta: InstanceMeta): String {
        // The default instance uses the bare name, and any other instance appends its suffix, so
        // instances keep separate settings.
        return if (instanceMeta.isDefault()) "pref_moe" else "pref_moe_${instanceMeta.suffix()}"
    }

    fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return prefs.getBoolean(key, defaultValue)
    }

    fun getInt(key: String, defaultValue: Int): Int {
        return prefs.getInt(key, defaultValue)
    }
    
    fun getLong(key: String, defaultValue: Long): Long {
        return prefs.getLong(key, defaultValue)
    }

    fun getString(key: String, defaultValue: String?): String? {
        return prefs.getString(key, defaultValue)
    }

    fun getStringSet(key: String, defaultValue: Set<String>): Set<String>? {
        return prefs.getStringSet(key, defaultValue)
    }

    fun putBoolean(key: String, value: Boolean) {
        // apply updates memory at once and writes to disk later, so a read right after this sees
        // the new value.
        prefs.edit().putBoolean(key, value).apply()
    }

    fun putInt(key: String, value: Int) {
        prefs.edit().putInt(key, value).apply()
    }

    fun putLong(key: String, value: Long) {
        prefs.edit().putLong(key, value).apply()
    }

    fun putString(key: String, value: String) {
        prefs.edit().putString(key, value).apply()
    }

    fun putStringSet(key: String, stringSet: Set<String>) {
        prefs.edit().putStringSet(key, stringSet).apply()
    }

    fun remove(key: String) {
        prefs.edit().remove(key).apply()
    }
}
