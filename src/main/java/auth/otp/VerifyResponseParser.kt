/*
 * Declares decoding of a verify response string into a nullable OnBoardUserResponse.
 */
package auth.otp

import login.dto.OnBoardUserResponse

interface VerifyResponseParser {
    fun parseVerifyResponse(responseData: String): OnBoardUserResponse?
}
