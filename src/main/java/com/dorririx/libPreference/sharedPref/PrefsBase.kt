/*
 * Base for the preference objects. It holds one StorageWrapper and offers generic key-based reads,
 * saves, key checks, removal and clearing, each passing straight to that wrapper. Reads return
 * defValue for a missing key. saveX calls and removeKey are queued on the writer thread, while
 * putString and clear commit on the caller's thread. Every method is open.
 */
package com.dorririx.libPreference.sharedPref

abstract class PrefsBase(val storage: StorageWrapper) {

    open fun clear() {
        storage.clearAll()
    }

    open fun getBoolean(key: String, defValue: Boolean): Boolean {
        return storage.getBoolean2(key, defValue)
    }

    open fun getInt(key: String, defValue: Int): Int {
        return storage.getInt2(key, defValue)
    }

    open fun getLong(key: String, defValue: Long): Long {
        return storage.getLong2(key, defValue)
    }

    open fun getString(key: String, defValue: String?): String? {
        return storage.getString2(key, defValue)
    }

    open fun containsKey(key: String): Boolean {
        return storage.containsKey(key)
    }

    open fun removeKey(key: String) {
        storage.removeKey(key)
    }

    open fun saveBoolean(key: String, value: Boolean) {
        storage.saveBooleanData(key, value)
    }

    open fun saveInt(key: String, value: Int) {
        storage.saveIntData(key, value)
    }

    open fun saveLong(key: String, value: Long) {
        storage.saveLongData(key, value)
    }

    /**
     * Queued. Use putString instead when the value must be written before this returns.
     */
    open fun saveString(key: String, value: String?) {
        storage.saveStringData(key, value)
    }

    open fun putString(key: String, value: String?) {
        storage.putString(key,value)
    }

}
