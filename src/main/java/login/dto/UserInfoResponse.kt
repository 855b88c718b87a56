/*
 * Serializable user-info reply; unlike the OTP and sign-up types, its data is a MessageData rather
 * than a DataDto.
 */
package login.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.dorririx.lib_login_imp.remote.dto.UserInfoResponse")
data class UserInfoResponse(
    val gsc: String?,
    val data: MessageData?,
)
