package com.dorririx.creation.util

import android.content.Context
import com.dorririx.common.utils.AppContextHolder

/**
 * Remembers which app version last showed the creation screens' tips (the camera tip, the sticker
 * tip): the tips show once per app version.
 */
object TipPrefs {

    private const val PREFS = "creation_tips"
    private const val LAST_SHOWN = "tip_app_version"

    private val prefs
        get() = AppContextHolder.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    private fun appVersion(): Long {
        val context = AppContextHolder.context
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).longVersionCode
        } catch (e: Exception) {
            0L
        }
    }

    /** Whether this app version has not shown a tip yet. */
    @JvmStatic
    fun shouldShow(): Boolean = prefs.getLong(LAST_SHOWN, -1L) != appVersion()

    /** Notes that the tip stored under [key] was shown in this app version. */
    @JvmStatic
    fun storeAppVersion(key: String) {
        val version = appVersion()
        prefs.edit().putLong(key, version).putLong(LAST_SHOWN, version).apply()
    }
}
