/*
 * Rewrites click URLs that carry a redirectUrl= parameter so their target sits behind a base
 * redirect URL read from the deeplink feature config, and recognises click-tracking URLs.
 * unwrapRedirectUrl passes null through, returns URLs without the parameter unchanged and sends
 * the rest to resolveRedirectUrl. That method reports any exception through a lazily fetched
 * logger and then returns an empty string.
 */
package com.dorririx.common.utils

import analytics.Logger
import android.net.Uri
import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder

class DeeplinkingUtils {
    companion object {

        private fun getCrashReportingManager() = crashReportingManagerLazy.value

        private val crashReportingManagerLazy: Lazy<Logger> = lazy {
            CommonComponentHolder.dependenciesProvider!!.invoke().logger
        }

        // Puts the decoded redirect target (without its https:// scheme) behind the configured base URL
        private fun resolveRedirectUrl(searchUrl: String): String {
            try {
                val config = FeatureRegistriesComponentHolder.instance.component.deeplinkFeatureConfig
                // With the redirect flag on, the string value wins and the plain value is the
                // fallback; with it off, only the plain value is used.
                val baseRedirectUrl: String = if (config.deeplinkRedirect.isEnabled) {
                    config.redirectUrl.stringValue
                            ?: config.redirectUrl.value.toString()
                } else {
                    config.redirectUrl.value.toString()
                }
                val splitSearchRedirectUrl = searchUrl.split("redirectUrl=")[1]
                val decodeSplitSearchRedirectUrl = Uri.decode(splitSearchRedirectUrl)!!
                val redirectTarget = decodeSplitSearchRedirectUrl.substring(0, decodeSplitSearchRedirectUrl.length)
                val redirectDomain = if (redirectTarget.startsWith("https://")) {
                    redirectTarget.split("https://")[1]
                } else {
                    redirectTarget
                }
                return baseRedirectUrl + redirectDomain
            } catch (e: Exception) {
                getCrashReportingManager().logException(e)
            }
            // Reached only after an exception, so the caller gets an empty string rather than its
            // original URL.
            return ""
        }

        fun unwrapRedirectUrl(clickUrl: String?): String? {
            if (clickUrl == null) {
                return null
            }
            if (clickUrl.contains("redirectUrl=")) {
                return resolveRedirectUrl(clickUrl)
            }
            return clickUrl
        }

        fun isClickTrackingUrl(url: String?): Boolean {
            // This is a plain substring match, so the marker counts anywhere in the URL, including
            // its query.
            return url != null && url.contains("redirect.example")
        }

    }
}
