/*
 * Serializable OTP check payload: emailId and token are required, and the terms keys must appear
 * even though they may be null.
 */
package login.request

import kotlinx.serialization.Serializable

@Serializable
data class VerifyOtpRequest(
    val emailId: String,
    val token: String,
    val termsAcceptTimeMs: Long?,
    val termsVersion: String?,
    val contactDetail: String? = null,
    val actionType: String? = null
)
