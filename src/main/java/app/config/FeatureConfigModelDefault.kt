/*
 * Fallback ConfigModel as a data class whose generated equality includes the private, untyped data
 * payload.
 */
package app.config

import com.google.gson.annotations.SerializedName

data class FeatureConfigModelDefault(
    @SerializedName("ty") override val ty: String? = null,
    @SerializedName("enable") override val enable: Boolean? = false,
    @SerializedName("data") private val data: Any? = null,
) : ConfigModel()
