/*
 * Serializable body for resending a code; decoding may omit contactDetail and actionType, which
 * then default to null.
 */
package login.request

import kotlinx.serialization.Serializable

@Serializable
data class ResendOtpRequest(val emailId: String, val termsAcceptTimeMs: Long?,val termsVersion: String?, val contactDetail: String? = null, val actionType: String? = null)
