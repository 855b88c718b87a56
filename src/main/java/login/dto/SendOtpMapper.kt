/*
 * Reduces a SendOtpDto to a SendOtp carrying data's message, or null if data is null.
 */
package login.dto

import com.dorririx.login_api.domain.model.SendOtp

fun SendOtpDto.toSendOtp(): SendOtp = SendOtp(data?.message)
