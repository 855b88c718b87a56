/*
 * Declares a key-value settings store with string and boolean reads that take a default, and
 * matching writes.
 */
package com.russhwolf.settings

interface a_2 {
    fun a(key: String): String?

    fun getBoolean(key: String, defaultValue: Boolean): Boolean

    fun getString(key: String, defaultValue: String): String

    fun putBoolean(key: String, value: Boolean)

    fun putString(key: String, value: String)
}
