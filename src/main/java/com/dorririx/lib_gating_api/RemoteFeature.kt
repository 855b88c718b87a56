/*
 * A feature backed by a remote key, with typed readers for its value.
 */
package com.dorririx.lib_gating_api

interface RemoteFeature: Feature {
    val remoteKey: String

    val stringValue: String?

    val booleanValue: Boolean

    val isRemoteValueSet: Boolean

    val isOverridden: Boolean

    /**
     * Each default parses the text of value. For example, "12" gives 12, while "abc" or null gives
     * 0.
     */
    fun getInt(defValue: Int = value?.toString()?.toIntOrNull() ?: 0): Int

    fun getLong(defValue: Long = value?.toString()?.toLongOrNull() ?: 0L): Long

    fun getFloat(defValue: Float = value?.toString()?.toFloatOrNull() ?: 0f): Float

}
