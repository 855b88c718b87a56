/*
 * Maps a ResendOtpDto to ResendOtp, keeping only data's message, which is null when data is
 * absent.
 */
package login.dto

import com.dorririx.login_api.domain.model.ResendOtp

fun ResendOtpDto.toResendOtp(): ResendOtp = ResendOtp(data?.message)
