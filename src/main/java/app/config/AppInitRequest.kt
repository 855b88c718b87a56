package app.config

import he.c_2

/**
 * reqFeat is the only non-nullable field. Being a Set, duplicate entries collapse to one.
 */
data class AppInitRequest(
    @c_2("gpid")
    val gipd: String?,
    @c_2("reqFeat")
    val reqFeat: Set<String>,
    @c_2("consentAgeRange")
    val consentAgeRange: String?,
    @c_2("termsAcceptTimeMs")
    val termsAcceptTimeMs: Long?,
    @c_2("termsVersion")
    val termsVersion: String?
)
