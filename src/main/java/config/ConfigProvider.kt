package config

import data.ConfigStore
import st.DeeplinkHosts
import domain.ConfigRepository
import config.api.data.AnalyticsConfig
import config.api.data.Config2
import util.orFalse

class ConfigProvider(private val configRepository: ConfigStore): ConfigRepository {

    override fun getSettings(): AnalyticsConfig {
        return configRepository.getSettings()
    }

    override fun getBaseUrl(): String? {
        return configRepository.getBaseUrl()
    }

    override suspend fun fetchConfig() = configRepository.fetchConfig()

    /**
     * Null falls back to DeeplinkHosts.validHosts; pieces are trimmed, so "a.com , b.com" gives
     * two clean hosts, and "" gives one empty entry.
     */
    private fun parseWhitelist(whitelistedUrls: String?): List<String> {
        if(whitelistedUrls == null) return DeeplinkHosts.validHosts.toList()
        return whitelistedUrls.split(",").map { it.trim() }
    }

    /**
     * A null config writes nothing; otherwise all four settings are written, with a null
     * showOnboarding stored as false.
     */
    override fun updateConfig(config: Config2?) {
        config?.run {
            configRepository.setOnboarding(showOnboarding.orFalse())
            configRepository.setCartUrl(cartUrl)
            configRepository.setSettings(analyticsConfig)
            configRepository.setWhitelistedUrls(parseWhitelist(whitelistedUrls))
        }
    }

    override fun getWhitelistedUrls(): List<String>? {
        return configRepository.getWhitelistedUrls()
    }
}
