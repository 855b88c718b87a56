/*
 * Carries app settings for kotlinx.serialization; every field is nullable, and whitelistedUrls is
 * one string rather than a list.
 */
package config.api.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name carries a prefix that differs from this package name.
 */
@Serializable
@SerialName("com.shop.config.api.data.Config")
data class Config(
    val showOnboarding: Boolean?,
    val cartUrl: String?,
    val analyticsConfig: AnalyticsConfig?,
    val whitelistedUrls: String?
)
