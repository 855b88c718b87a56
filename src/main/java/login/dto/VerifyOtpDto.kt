/*
 * Serializable holder for optional data, gsc and headers; headers is var, so reassignable after
 * decoding.
 */
package login.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.dorririx.lib_login_imp.remote.dto.VerifyOtpDto")
data class VerifyOtpDto(
    val `data`: DataDto?,
    val gsc: String?,
    var headers: Map<String, String>?
)
