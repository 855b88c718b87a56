package com.dorririx.injector.live

import android.content.Intent
import com.dorririx.common.di.IntentHandlerConfig

/**
 * The app starts its own share intents (GenericShareFragment shares through shareDelegate), so no
 * host intent handler is set and the Instagram and copy options stay shown.
 */
class IntentHandlerConfigImpl : IntentHandlerConfig {
    override val isDeepLinkEnabled: Boolean = false
    override val isInstallReferrerEnabled: Boolean = false
    override val isAnalyticsEnabled: Boolean = true
    override val intentHandler: ((Intent) -> Unit)? = null
}
