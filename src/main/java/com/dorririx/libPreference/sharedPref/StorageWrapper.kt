/*
 * Wraps one SharedPreferences file. Reads are synchronous. Writes either run as fire-and-forget
 * coroutines on one shared single-thread dispatcher or commit directly on the caller's thread. The
 * Context comes from the constructor or, when that is null, from Koin, and the file is opened
 * lazily on first use.
 */
package com.dorririx.libPreference.sharedPref

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import org.koin.java.KoinJavaComponent
import java.util.concurrent.Executors

/**
 * Each edit() here is followed by commit(). For save* and removeKey this happens on the writer
 * thread; for clearAll and putString it happens on the caller's thread.
 */
@SuppressLint("CommitPrefEdits")
class StorageWrapper(fileName: String, appContext: Context? = null) {
    /**
     * Koin resolution is lazy and is only triggered when no Context was passed to the constructor.
     */
    private val contextLazy = KoinJavaComponent.inject<Context>(Context::class.java)
    private val appContext by contextLazy
    // Uses the injected context when no context was passed in
    private val sharedPrefInstance = lazy { (appContext ?: this.appContext).getSharedPreferences(fileName, Context.MODE_PRIVATE) }
    /**
     * The file is opened on the first read or write, not at construction.
     */
    private val sharedPrefsInstance by sharedPrefInstance

    private companion object {
        /**
         * Lives in the companion, so one thread serializes the writes of every StorageWrapper,
         * across both preference files.
         */
        private val writeDispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    }

    /**
     * Commits on the caller's thread, so any save still queued on the writer thread lands after
     * the clear and survives it.
     */
    fun clearAll() {
        val editor = sharedPrefsInstance.edit()
        editor.clear()
        editor.commit()
    }

    fun getBoolean2(key: String, defValue: Boolean): Boolean {
        return sharedPrefsInstance.getBoolean(key, defValue)
    }

    fun getInt2(key: String, defValue: Int): Int {
        return sharedPrefsInstance.getInt(key, defValue)
    }

    fun getLong2(key: String, defValue: Long): Long {
        return sharedPrefsInstance.getLong(key, defValue)
    }

    fun getString2(key: String, defValue: String?): String? {
        return sharedPrefsInstance.getString(key, defValue)
    }

    /**
     * Returns defValue when the key is missing; a set returned by SharedPreferences must not be
     * modified in place.
     */
    fun getStringSet2(key: String, defValue: Set<String?>?): Set<String>? {
        return sharedPrefsInstance.getStringSet(key, defValue)
    }

    /**
     * Sees only writes that have already been committed, not those still queued.
     */
    fun containsKey(key: String): Boolean {
        return sharedPrefsInstance.contains(key)
    }

    /**
     * Runs later on the shared writer thread, so an immediate containsKey or get can still see the
     * key. The commit() result is ignored.
     */
    fun removeKey(key: String) {
        GlobalScope.launch(writeDispatcher) {
            val editor = sharedPrefsInstance.edit()
            editor.remove(key)
            editor.commit()
        }
    }

    /**
     * Every save* call is fire-and-forget on one shared writer thread, so separate calls land in the
     * order they were made.
     */
    fun saveBooleanData(key: String, value: Boolean) {
        GlobalScope.launch(writeDispatcher) {
            val editor = sharedPrefsInstance.edit()
            editor.putBoolean(key, value)
            editor.commit()
        }
    }

    fun saveIntData(key: String, value: Int) {
        GlobalScope.launch(writeDispatcher) {
            val editor = sharedPrefsInstance.edit()
            editor.putInt(key, value)
            editor.commit()
        }
    }

    fun saveLongData(key: String, value: Long) {
        GlobalScope.launch(writeDispatcher) {
            val editor = sharedPrefsInstance.edit()
            editor.putLong(key, value)
            editor.commit()
        }
    }

    /**
     * Runs putString on the writer thread; a null value removes the key.
     */
    fun saveStringData(key: String, value: String?) {
        GlobalScope.launch(writeDispatcher) {
            putString(key, value)
        }
    }

    /**
     * Commits on the calling thread and blocks until the write completes; saveStringData calls it
     * from the writer thread.
     */
    fun putString(key: String, value: String?) {
        val editor = sharedPrefsInstance.edit()
        editor.putString(key,value)
        editor.commit()
    }

    /**
     * A null set removes the key.
     */
    fun saveStringSetData(key: String, values: Set<String?>?) {
        GlobalScope.launch(writeDispatcher) {
            val editor = sharedPrefsInstance.edit()
            editor.putStringSet(key, values)
            editor.commit()
        }
    }
}
