/*
 * Request body serialized by Gson; key gpid maps to property gipd, and every other key matches its
 * property name.
 */
package app.config

import com.google.gson.annotations.SerializedName

data class AppInitRequest(
    @SerializedName("gpid")
    val gipd: String?,
    @SerializedName("reqFeat")
    val reqFeat: Set<String>,
    @SerializedName("consentAgeRange")
    val consentAgeRange: String?,
    @SerializedName("termsAcceptTimeMs")
    val termsAcceptTimeMs: Long?,
    @SerializedName("termsVersion")
    val termsVersion: String?
)
