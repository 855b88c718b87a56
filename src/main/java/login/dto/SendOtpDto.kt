/*
 * Serializable shape that toSendOtp reads into SendOtp; it has the same two nullable fields as
 * ResendOtpDto.
 */
package login.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.dorririx.lib_login_imp.remote.dto.SendOtpDto")
data class SendOtpDto(
    val data: DataDto?,
    val gsc: String?,
)
