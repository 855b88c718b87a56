/*
 * Loads the lite config JSON from remote config into `config` with Moshi and answers two feature
 * questions from it. `loadConfig` must run before the getters return anything but their defaults:
 * while `config` is null, login reads false and interactions reads true. A parse failure is logged
 * and leaves any earlier `config` unchanged.
 */
package com.dorririx.core.util

import analytics.Logger
import com.dorririx.common.user.UserManager
import com.dorririx.core.di.CoreComponentHolder
import com.squareup.moshi.Moshi
import remoteconfig.RemoteConfigHolder

object DorririxLiteConfig {

    private val crashReportingManager: Logger by lazy { CoreComponentHolder.dependenciesProvider!!.invoke().logger }

    @JvmStatic
    var config: LiteConfig? = null
        private set

    @JvmStatic
    fun loadConfig() {
        try {
            val strConfig = RemoteConfigHolder.getInstance().getLiteConfigJson()
            // An empty JSON string returns without touching `config`.
            if (strConfig == "") return
            val moshi = Moshi.Builder().build()
            val liteConfigAdapter = moshi.adapter(LiteConfig::class.java)
            config = liteConfigAdapter.fromJson(strConfig)
        } catch (e: Exception) {
            crashReportingManager.logException(IllegalStateException("Failed to parse Clipora Lite Config"))
        }
    }

    @JvmStatic
    fun getIsLoginEnabled(): Boolean {
        if (config == null) return false
        val isEnabledForLoggedInUser = config!!.isEnableForLoggedInUser
        // A logged-in user with isEnableForLoggedInUser false gets false; with no user id, only
        // firebaseBackend decides.
        return (isEnabledForLoggedInUser || UserManager.getInstance().id == null) && config!!.firebaseBackend
    }

    @JvmStatic
    fun getIsInteractionsEnabled(): Boolean {
        // The interactions flag is read only when login is enabled; in every other case the result
        // is true.
        return if (config != null && getIsLoginEnabled()) config!!.isInteractionsEnabled else true
    }
}
