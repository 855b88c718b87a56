/*
 * Serializable OTP-send body; decoding requires emailId, termsAcceptTimeMs and termsVersion, and
 * the last two may be null.
 */
package login.request

import kotlinx.serialization.Serializable

@Serializable
data class SendOtpRequest(val emailId: String, val termsAcceptTimeMs: Long?,val termsVersion: String?, val contactDetail: String? = null, val actionType: String? = null)
