/*
 * Implements a_2 over SharedPreferences and adds typed reads for booleans, doubles, floats, ints
 * and longs. The nullable readers check contains first and return null for missing keys. The
 * readers that take a default fall back to that default instead. Doubles are stored as their raw
 * bits in a long entry. Writes use apply unless commit is true.
 */
package com.russhwolf.settings

import android.content.SharedPreferences

class b_2(
    private val delegate: SharedPreferences,
    private val commit: Boolean = false
) : a_2 {

    override fun a(key: String): String? =
        if (delegate.contains(key)) delegate.getString(key, "") else null

    fun b(key: String): Boolean? =
        if (delegate.contains(key)) delegate.getBoolean(key, false)
        else null

    fun c(key: String, defaultValue: Double): Double {
        // Passing the default's raw bits makes a missing key decode back to exactly defaultValue,
        // so 1.5 round-trips unchanged.
        val bits = delegate.getLong(key, defaultValue.toRawBits())
        return Double.fromBits(bits)
    }

    fun d(key: String): Double? =
        if (delegate.contains(key)) Double.fromBits(delegate.getLong(key, 0.0.toRawBits())) else null

    fun e(key: String, defaultValue: Float): Float = delegate.getFloat(key, defaultValue)

    fun f(key: String): Float? =
        if (delegate.contains(key)) delegate.getFloat(key, 0f) else null

    fun g(key: String, defaultValue: Int): Int = delegate.getInt(key, defaultValue)

    override fun getBoolean(key: String, defaultValue: Boolean): Boolean =
        delegate.getBoolean(key, defaultValue)

    override fun getString(key: String, defaultValue: String): String =
        delegate.getString(key, defaultValue) ?: defaultValue

    fun h(key: String): Int? = if (delegate.contains(key)) delegate.getInt(key, 0) else null

    fun i(key: String, defaultValue: Long): Long = delegate.getLong(key, defaultValue)

    fun j(key: String): Long? =
        if (delegate.contains(key)) delegate.getLong(key, 0L) else null

    override fun putBoolean(key: String, value: Boolean) {
        // With commit the write happens synchronously, and its success flag is not used here;
        // apply writes to disk in the background.
        delegate.edit().putBoolean(key, value).let { if (commit) it.commit() else it.apply() }
    }

    override fun putString(key: String, value: String) {
        delegate.edit().putString(key, value).let { if (commit) it.commit() else it.apply() }
    }

}
