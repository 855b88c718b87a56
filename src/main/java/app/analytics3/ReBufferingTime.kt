/*
 * Serializable start and end times bounding one rebuffering interval, compared by value.
 */
package app.analytics3

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.dorririx.lib_buzz_api.analytics.performance.ReBufferingTime")
data class ReBufferingTime(
    val startTime: Long,
    val endTime: Long,
)
