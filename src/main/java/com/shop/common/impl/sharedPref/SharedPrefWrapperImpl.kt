package com.shop.common.impl.sharedPref

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import preferences.SharedPrefWrapper

class SharedPrefWrapperImpl(
    application: Application,
    fileName: String,
) : SharedPrefWrapper {
    // Assigned once during construction below
    private val preferences: SharedPreferences

    init {
        // Assigned before the constructor returns; reads wait for the file load if it is still
        // in progress.
        preferences = application.getSharedPreferences(fileName, Context.MODE_PRIVATE)
    }

    override fun getString(key: String, defValue: String?): String {
        // "" is returned when nothing is stored and defValue is null.
        return preferences.getString(key, defValue) ?: ""
    }

    override fun getBoolean(key: String, defValue: Boolean): Boolean {
        return preferences.getBoolean(key, defValue)
    }

    override fun getLong(key: String, defValue: Long): Long {
        return preferences.getLong(key, defValue)
    }

    override fun getInt(key: String, defValue: Int): Int {
        return preferences.getInt(key, defValue)
    }

    override fun removeKey(key: String) {
        preferences.edit().remove(key).apply()
    }

    override fun saveBooleanData(key: String, value: Boolean) {
        preferences.edit().putBoolean(key, value).apply()
    }

    override fun saveStringData(key: String, value: String?) {
        preferences.edit().putString(key, value).apply()
    }

    /**
     * Commits on the caller's thread; saveStringData uses apply instead.
     */
    fun putString(key: String, value: String?) {
        val editor = preferences.edit()
        editor.putString(key, value)
        editor.commit()
    }

    fun saveIntData(key: String, value: Int) {
        preferences.edit().putInt(key, value).apply()
    }

    override fun saveLongData(key: String, value: Long) {
        preferences.edit().putLong(key, value).apply()
    }

    override fun saveStringSetData(key: String, values: Set<String>?) {
        preferences.edit().putStringSet(key, values).apply()
    }

    override fun getStringSet(key: String, defValue: Set<String>?): Set<String> {
        // Returns an empty set when nothing is stored and defValue is null.
        return preferences.getStringSet(key, defValue) ?: setOf()
    }

}
