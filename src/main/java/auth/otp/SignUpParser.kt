/*
 * Declares decoding of a sign-up response string into a nullable SignUpDto.
 */
package auth.otp

import login.dto.SignUpDto

interface SignUpParser {
    fun parseSignUp(resendOtpData: String): SignUpDto?
}
