/*
 * Stores numbers as strings in Settings and parses them when read. For example, a stored "7x"
 * reads back as the default.
 */
package com.dorririx.lib_gating_api

import com.russhwolf.settings.Settings

fun Settings.readInt(key: String, defaultValue: Int): Int {
    return this.getString(key, defaultValue.toString()).toIntOrNull() ?: defaultValue
}

fun Settings.readLong(key: String, defaultValue: Long): Long {
    return this.getString(key, defaultValue.toString()).toLongOrNull() ?: defaultValue
}

fun Settings.readFloat(key: String, defaultValue: Float): Float {
    return this.getString(key, defaultValue.toString()).toFloatOrNull() ?: defaultValue
}

/**
 * A null value is stored as an empty string.
 */
fun Settings.putStringOrEmpty(key: String, value: String?) {
    this.putString(key, value ?: "")
}
