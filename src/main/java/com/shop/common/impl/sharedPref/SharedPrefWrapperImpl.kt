package com.shop.common.impl.sharedPref

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import preferences.SharedPrefWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SharedPrefWrapperImpl(
    application: Application,
    fileName: String,
) : SharedPrefWrapper {
    // Stays null until the background load below has finished
    private var preferences: SharedPreferences? = null

    init {
        // Loading runs on the IO dispatcher so the constructor returns at once; preferences is
        // assigned only when that coroutine completes.
        GlobalScope.launch(Dispatchers.IO) {
            preferences = application.getSharedPreferences(fileName, Context.MODE_PRIVATE)
        }
    }

    override fun getString(key: String, defValue: String?): String {
        // While preferences is null this returns "" instead of defValue; once loaded, "" is also
        // returned when nothing is stored and defValue is null.
        return preferences?.getString(key, defValue) ?: ""
    }

    override fun getBoolean(key: String, defValue: Boolean): Boolean {
        return preferences?.getBoolean(key, defValue) ?: false
    }

    override fun getLong(key: String, defValue: Long): Long {
        return preferences?.getLong(key, defValue) ?: 0L
    }

    override fun getInt(key: String, defValue: Int): Int {
        return preferences?.getInt(key, defValue) ?: 0
    }

    override fun removeKey(key: String) {
        GlobalScope.launch(Dispatchers.IO) {
            // While preferences is null, every safe call here is skipped, so nothing is removed or
            // written.
            val editor = preferences?.edit()
            editor?.remove(key)
            editor?.commit()
        }
    }

    override fun saveBooleanData(key: String, value: Boolean) {
        GlobalScope.launch(Dispatchers.IO) {
            val editor = preferences?.edit()
            editor?.putBoolean(key, value)
            editor?.commit()
        }
    }

    override fun saveStringData(key: String, value: String?) {
        GlobalScope.launch(Dispatchers.IO) {
           putString(key, value)
        }
    }

    /**
     * Commits on the caller's thread; saveStringData runs it in an IO coroutine instead.
     */
    fun putString(key: String, value: String?) {
        val editor = preferences?.edit()
        editor?.putString(key, value)
        editor?.commit()
    }

    fun saveIntData(key: String, value: Int) {
        GlobalScope.launch(Dispatchers.IO) {
            val editor = preferences?.edit()
            editor?.putInt(key, value)
            editor?.commit()
        }
    }

    override fun saveLongData(key: String, value: Long) {
        GlobalScope.launch(Dispatchers.IO) {
            val editor = preferences?.edit()
            editor?.putLong(key, value)
            editor?.commit()
        }
    }

    override fun saveStringSetData(key: String, values: Set<String>?) {
        GlobalScope.launch(Dispatchers.IO) {
            val editor = preferences?.edit()
            editor?.putStringSet(key, values)
            editor?.commit()
        }
    }

    override fun getStringSet(key: String, defValue: Set<String>?): Set<String> {
        // Returns an empty set before loading, or when nothing is stored and defValue is null.
        return preferences?.getStringSet(key, defValue) ?: setOf()
    }

}
