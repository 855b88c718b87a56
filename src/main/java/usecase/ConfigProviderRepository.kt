package usecase

import app.state2.Result2
import config.api.data.AnalyticsConfig
import config.api.data.Config
import kotlinx.coroutines.flow.Flow

/**
 * What the shop screens read of the config, and the fetch that refreshes it.
 */
interface ConfigProviderRepository {
    fun getSettings(): AnalyticsConfig
    fun getBaseUrl(): String?
    suspend fun fetchConfig(): Flow<Result2<Config?>>
    fun updateConfig(config: Config?)
    fun getWhitelistedUrls(): List<String>?
}
