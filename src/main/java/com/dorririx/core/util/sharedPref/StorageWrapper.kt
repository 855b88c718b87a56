/*
 * Wraps one private SharedPreferences file: reads hit it directly on the caller's thread, while
 * most writes are queued as coroutines on a single writer thread and committed there. clearAll and
 * saveStringDataSync instead commit at once on the calling thread, so they can run before writes
 * queued earlier, and a queued save may survive a later clearAll. A read made straight after a
 * queued save may still return the old value.
 */
package com.dorririx.core.util.sharedPref

import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import java.util.concurrent.Executors

class StorageWrapper(fileName: String, context: Context) {

    private val sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE)

    private companion object {
        // Held in the companion, so every instance shares this one thread, and writes to different
        // files also wait on each other.
        private val writeDispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    }
    
    fun clearAll() {
        sharedPreferences.edit().also { editor ->
            editor.clear()
            // commit writes synchronously, so this call blocks the caller until the disk write
            // finishes; its Boolean result is dropped.
            editor.commit()
        }
    }

    fun getAll(): Map<String, *>? {
        return try {
            sharedPreferences.all
        } catch (ignored: NullPointerException) {
            null
        }
    }

    fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return sharedPreferences.getBoolean(key, defaultValue)
    }

    fun getInt(key: String, defaultValue: Int): Int {
        return sharedPreferences.getInt(key, defaultValue)
    }

    fun getLong(key: String, defaultValue: Long): Long {
        return sharedPreferences.getLong(key, defaultValue)
    }

    /**
     * With a null default, a missing key returns null.
     */
    fun getString(key: String, defaultValue: String?): String? {
        return sharedPreferences.getString(key, defaultValue)
    }

    fun getStringSet(key: String, defaultValues: Set<String>?): Set<String>? {
        return sharedPreferences.getStringSet(key, defaultValues)
    }

    fun containsKey(key: String): Boolean {
        return sharedPreferences.contains(key)
    }

    fun removeKey(key: String) {
        // Each write runs as its own coroutine on one shared writer thread, so it lands after this
        // returns, in the order the calls were made.
        GlobalScope.launch(writeDispatcher) {
            sharedPreferences.edit().also { editor ->
                editor.remove(key)
                editor.commit()
            }
        }
    }

    fun saveBooleanData(key: String, value: Boolean) {
        GlobalScope.launch(writeDispatcher) {
            sharedPreferences.edit().also { editor ->
                editor.putBoolean(key, value)
                editor.commit()
            }
        }
    }

    fun saveIntData(key: String, value: Int) {
        GlobalScope.launch(writeDispatcher) {
            sharedPreferences.edit().also { editor ->
                editor.putInt(key, value)
                editor.commit()
            }
        }
    }

    fun saveLongData(key: String, value: Long) {
        GlobalScope.launch(writeDispatcher) {
            sharedPreferences.edit().also { editor ->
                editor.putLong(key, value)
                editor.commit()
            }
        }
    }

    fun saveStringData(key: String, value: String?) {
        GlobalScope.launch(writeDispatcher) {
            // Delegates to the synchronous writer, which then blocks only the shared writer
            // thread.
            saveStringDataSync(key, value)
        }
    }

    // Writes the string on the calling thread.
    fun saveStringDataSync(key: String, value: String?) {
        sharedPreferences.edit().also { editor ->
            editor.putString(key, value)
            editor.commit()
        }
    }

    fun saveStringSetData(key: String, values: Set<String>?) {
        GlobalScope.launch(writeDispatcher) {
            sharedPreferences.edit().also { editor ->
                editor.putStringSet(key, values)
                editor.commit()
            }
        }
    }
}
