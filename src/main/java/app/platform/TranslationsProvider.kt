package app.platform

import com.dorririx.buzz_ui_api.provider.HeaderSource
import com.dorririx.lib_buzz_api.BuzzPlatformFactory

class TranslationsProvider : HeaderSource {

    /**
     * Calls BuzzPlatformFactory.createPlatform() on every fetch and returns its auth headers unchanged.
     */
    override suspend fun fetchHeaders(): Map<String, String> =
        BuzzPlatformFactory.createPlatform().getAuthHeaders()
}
