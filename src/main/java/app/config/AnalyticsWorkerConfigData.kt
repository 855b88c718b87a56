/*
 * Holds the nullable analytics worker settings that Gson reads: three delays, an endpoint and
 * nested event switches. Several JSON keys differ from the property names.
 */
package app.config

import com.google.gson.annotations.SerializedName

data class AnalyticsWorkerConfigData(
    @SerializedName("oneTimeDelay")
    val oneTimeJobDelay: Long?,

    @SerializedName("repeatDelay")
    val repeatingJobDelay: Long?,

    @SerializedName("retryDelay")
    val retryDelay: Long?,

    @SerializedName("endpoint")
    val endPoint: String?,

    @SerializedName("eventsConfig")
    val eventsConfig: EventsConfig?
)
