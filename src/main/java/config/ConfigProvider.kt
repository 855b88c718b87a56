/*
 * Adapts a ConfigRepository to ConfigProviderRepository. The getters read stored analytics
 * settings, cart URL and valid hosts back, fetchConfig loads a config, and updateConfig writes a
 * Config's fields into the repository. Valid hosts are derived from a comma-separated string.
 */
package config

import repository.ConfigRepository
import st.DeeplinkHosts
import usecase.ConfigProviderRepository
import config.api.data.AnalyticsConfig
import config.api.data.Config
import app.extensions.orFalse

class ConfigProvider(private val configRepository: ConfigRepository): ConfigProviderRepository {

    override fun getSettings(): AnalyticsConfig {
        return configRepository.getAnalyticsConfig()
    }

    override fun getBaseUrl(): String? {
        return configRepository.getCartUrl()
    }

    override suspend fun fetchConfig() = configRepository.getConfig()

    private fun parseWhitelist(whitelistedUrls: String?): List<String> {
        // A null list falls back to the DeeplinkHosts defaults, so updateConfig never stores a
        // null host list.
        if(whitelistedUrls == null) return DeeplinkHosts.validHosts.toList()
        // Example: "a.com, b.com" splits into "a.com" and " b.com", which trim to "a.com" and
        // "b.com".
        return whitelistedUrls.split(",").map { it.trim() }
    }

    override fun updateConfig(config: Config?) {
        // A null config leaves the repository untouched, and a null showOnboarding is stored as
        // false.
        config?.run {
            configRepository.setShowOnboarding(showOnboarding.orFalse())
            configRepository.setCartUrl(cartUrl)
            configRepository.setAnalyticsConfig(analyticsConfig)
            configRepository.setValidHosts(parseWhitelist(whitelistedUrls))
        }
    }

    override fun getWhitelistedUrls(): List<String>? {
        return configRepository.getValidHosts()
    }
}
