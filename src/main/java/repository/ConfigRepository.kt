package repository

import app.state2.Result2
import config.api.data.AnalyticsConfig
import config.api.data.Config
import kotlinx.coroutines.flow.Flow

/**
 * The shop config: fetched from the server and kept in preferences.
 */
interface ConfigRepository {
    suspend fun getConfig(): Flow<Result2<Config?>>
    fun setValidHosts(validHosts: List<String>)
    fun setCartUrl(cartUrl: String?)
    fun getCartUrl(): String?
    fun getValidHosts(): List<String>?
    fun setAnalyticsConfig(analyticsConfig: AnalyticsConfig?)
    fun getAnalyticsConfig(): AnalyticsConfig
    fun setShowOnboarding(showOnboarding: Boolean)
}
