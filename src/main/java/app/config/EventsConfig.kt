/*
 * Nested analytics event switches; hlsLoaderEvent defaults to false when a Kotlin constructor call
 * omits it.
 */
package app.config

import com.google.gson.annotations.SerializedName

data class EventsConfig(
    @SerializedName("hlsLoaderEvent")
    val hlsLoaderEvent: Boolean? = false
)
