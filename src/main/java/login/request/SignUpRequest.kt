/*
 * Carries a sign-up request as one serializable object holding two nested parts.
 */
package login.request

import kotlinx.serialization.Serializable

@Serializable
data class SignUpRequest(
    val userInfo: SignUpInfo,
    val otherInfo: OtherInfo
)
