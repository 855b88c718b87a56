/*
 * Analytics settings decoded with kotlinx.serialization; only enable is non-null, and JSON key
 * endpoint fills endPoint.
 */
package config.api.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AnalyticsConfig(
    val enable: Boolean,
    val repeatDelay: Long?,
    val retryDelay: Long?,
    @SerialName("endpoint")
    val endPoint: String?,
)
