/*
 * Serializable sign-up payload; decoding requires all six fields, and only gpid may be null.
 */
package login.request

import kotlinx.serialization.Serializable

@Serializable
data class SignUpInfo(
    val nm: String, val emId: String, val tkn: String, val gen: String, val agr: String,
    val gpid: String?
)
