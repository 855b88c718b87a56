/*
 * Holds host-supplied feature switches and an optional intent callback, reached through
 * AppComponentDependencies.intentHandlerConfig.
 */
package com.dorririx.common.di

import android.content.Intent

interface IntentHandlerConfig {
    val isDeepLinkEnabled: Boolean
    val isInstallReferrerEnabled: Boolean
    val isAnalyticsEnabled: Boolean
    val intentHandler: ((Intent) -> Unit)?
}
