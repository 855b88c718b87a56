/*
 * Read-only counterpart of StorageJsBridge: it has containsKey and the same typed getters with the
 * same signatures, but no put, remove or clear, so page script cannot change the store through it.
 */
package app.jsbridge2

import android.webkit.JavascriptInterface

interface StorageReaderJsBridge : JsBridgeModule {
    @JavascriptInterface
    override fun getName(): String

    @JavascriptInterface
    fun containsKey(key: String): Boolean

    @JavascriptInterface
    fun getBoolean(key: String, defaultValue: Boolean): Boolean

    @JavascriptInterface
    fun getFloat(key: String, defaultValue: Float): Float

    @JavascriptInterface
    fun getInt(key: String, defaultValue: Int): Int

    @JavascriptInterface
    fun getLong(key: String, defaultValue: Long): Long

    @JavascriptInterface
    fun getString(key: String, defaultValue: String): String?
}
