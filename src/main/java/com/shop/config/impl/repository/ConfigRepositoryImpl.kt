/*
 * Stores app configuration in shared preferences and exposes the remote config fetch as a flow.
 * getConfig emits a loading state, then the remote result fetched with the id stored under
 * user_id. Setters write valid hosts, cart URL, analytics settings and the onboarding flag under
 * fixed keys, and the getters read those keys back with built-in defaults.
 */
package com.shop.config.impl.repository

import app.state2.Result2
import config.api.data.AnalyticsConfig
import config.api.data.Config
import datasource.ConfigRemoteSource
import st.DeeplinkHosts
import json.JsonParser
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import app.config.ConfigPreferences
import preferences.SharedPrefWrapper
import repository.ConfigRepository

class ConfigRepositoryImpl(
    private val remoteDataSource: ConfigRemoteSource,
    private val sharedPrefWrapper: SharedPrefWrapper,
    private val mockData: ConfigPreferences,
    private val parser: JsonParser
) : ConfigRepository {

    // Builds the config from the locally bundled "config" JSON.
    private suspend fun getLocalConfigData(): Result2<Config?> {
        val localJson = mockData.readJsonField("config")
        if (localJson != null) {
            return Result2.Success(parser.parse(localJson))
        }
        return Result2.Error(Exception("Error in parsing"))
    }

    override suspend fun getConfig(): Flow<Result2<Config?>> {
        return flow {
            emit(Result2.Loading())
            // userId is read from preferences each time the flow is collected, not when getConfig
            // is called, and is null when no id is stored.
            emit(remoteDataSource.fetchConfig(userId))
        }
    }

    override fun setValidHosts(validHosts: List<String>) {

        // Converting to a set drops duplicate hosts, so two equal entries are stored once.
        sharedPrefWrapper.saveStringSetData(
            "validHost",
            validHosts.toSet()
        )
    }

    override fun setCartUrl(cartUrl: String?) {
        sharedPrefWrapper.saveStringData(
            "cartUrl",
            cartUrl
        )
    }

    override fun getCartUrl(): String? {
        return sharedPrefWrapper.getString(
            "cartUrl",
            "https://www.shopping.example"
        )
    }

    override fun getValidHosts(): List<String>? {
        // When nothing is stored under validHost, the DeeplinkHosts defaults are returned instead.
        return sharedPrefWrapper.getStringSet(
            "validHost", DeeplinkHosts.validHosts.toSet()
        )?.toList()
    }

    override fun setAnalyticsConfig(analyticsConfig: AnalyticsConfig?) {
        // A null config writes nothing, so the analytics values stored earlier stay in effect.
        analyticsConfig?.let {
            sharedPrefWrapper.saveBooleanData(
                "analyticsEnabled", analyticsConfig.enable
            )
            sharedPrefWrapper.saveStringData(
                "analyticsEndpoint", analyticsConfig.endPoint
            )
            sharedPrefWrapper.saveLongData(
                "analyticsRepeatDelay", analyticsConfig.repeatDelay!!
            )
            sharedPrefWrapper.saveLongData(
                "analyticsRetryDelay", analyticsConfig.retryDelay!!
            )
        }
    }

    override fun getAnalyticsConfig(): AnalyticsConfig {
        // Each key falls back to its own default: 4*60*60*1000 = 14,400,000 for the repeat delay
        // and 30*60*1000 = 1,800,000 for the retry delay, which is four hours and thirty minutes
        // if read as milliseconds.
        return AnalyticsConfig(
            enable = sharedPrefWrapper.getBoolean("analyticsEnabled", false),
            endPoint = sharedPrefWrapper.getString(
                "analyticsEndpoint",
                "https://events.analytics.example/eventserver/api/publish/analytics-events"
            ),
            repeatDelay = sharedPrefWrapper.getLong("analyticsRepeatDelay", 4 * 60 * 60 * 1000L),
            retryDelay = sharedPrefWrapper.getLong("analyticsRetryDelay", 30 * 60 * 1000L)
        )
    }

    override fun setShowOnboarding(showOnboarding: Boolean) {
        sharedPrefWrapper.saveBooleanData("showOnboarding", showOnboarding)
    }

    val userId: String?
        get() = sharedPrefWrapper.getString("user_id", null)
}
