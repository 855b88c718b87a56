/*
 * Declares decoding of raw send, verify and resend OTP strings into DTOs, each result nullable.
 */
package auth.otp

import login.dto.ResendOtpDto
import login.dto.SendOtpDto
import login.dto.VerifyOtpDto

interface OtpDtoParser {
    fun parseSendOtp(sendOtpData: String): SendOtpDto?
    fun parseVerifyOtp(verifyOtpData: String): VerifyOtpDto?
    fun parseResendOtp(resendOtpData: String): ResendOtpDto?
}
