/*
 * Serializable sign-up payload; unlike the OTP types, loginHeaders is a var, so it can be
 * reassigned after decoding.
 */
package login.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.dorririx.lib_login_imp.remote.dto.SignUpDto")
data class SignUpDto(
    val data: DataDto?,
    val gsc: String?,
    var loginHeaders: Map<String, String>?,
)
