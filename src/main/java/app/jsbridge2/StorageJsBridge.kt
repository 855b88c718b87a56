/*
 * Gives page JavaScript typed key-value reads and writes. Each getter takes the default to return
 * when the key is absent, remove deletes one key, and clear deletes them all.
 */
package app.jsbridge2

import android.webkit.JavascriptInterface

interface StorageJsBridge : JsBridgeModule {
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

    /**
     * The nullable return type lets an implementation hand null back to the script even though the
     * default is non-null.
     */
    @JavascriptInterface
    fun getString(key: String, defaultValue: String): String?

    @JavascriptInterface
    fun putString(key: String, value: String)

    @JavascriptInterface
    fun putBoolean(key: String, value: Boolean)

    @JavascriptInterface
    fun putFloat(key: String, value: Float)

    @JavascriptInterface
    fun putInt(key: String, value: Int)

    @JavascriptInterface
    fun putLong(key: String, value: Long)

    @JavascriptInterface
    fun remove(key: String)

    @JavascriptInterface
    fun clear()
}
