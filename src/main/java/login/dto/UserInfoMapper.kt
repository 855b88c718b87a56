/*
 * Maps a UserInfoResponse to UserInfo holding data's message, or null when data is missing.
 */
package login.dto

import com.dorririx.login_api.domain.model.UserInfo

fun UserInfoResponse.toUserInfo(): UserInfo = UserInfo(data?.message)
