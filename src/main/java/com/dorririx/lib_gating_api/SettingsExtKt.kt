package com.dorririx.lib_gating_api

import com.russhwolf.settings.a_2

/**
 * Values are stored as strings; an unparseable one, such as "x", returns defaultValue.
 */
fun a_2.getInt(key: String, defaultValue: Int): Int {
    return this.getString(key, defaultValue.toString()).toIntOrNull() ?: defaultValue
}

fun a_2.getLong(key: String, defaultValue: Long): Long {
    return this.getString(key, defaultValue.toString()).toLongOrNull() ?: defaultValue
}

fun a_2.getFloat(key: String, defaultValue: Float): Float {
    return this.getString(key, defaultValue.toString()).toFloatOrNull() ?: defaultValue
}

/**
 * Null is written as an empty string, which the numeric getters then read as their default.
 */
fun a_2.putStringOrEmpty(key: String, value: String?) {
    this.putString(key, value ?: "")
}
