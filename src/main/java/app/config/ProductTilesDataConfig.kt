/*
 * Holds a single nullable initialDelayMs value, which is null when the JSON omits it.
 */
package app.config

import com.google.gson.annotations.SerializedName

data class ProductTilesDataConfig(

    @SerializedName("initialDelayMs")
    val initialDelayMs: Long? = null,
)
