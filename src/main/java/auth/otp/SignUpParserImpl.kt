/*
 * Decodes sign-up JSON through the injected AppSerializer; malformed or mismatched input is logged
 * and yields null instead of propagating the exception.
 */
package auth.otp

import logging.AppLogger
import com.dorririx.lib_serialization.AppSerializer
import login.dto.SignUpDto

internal class SignUpParserImpl(
    private val appSerializer: AppSerializer
) : SignUpParser {

    override fun parseSignUp(resendOtpData: String): SignUpDto? {
        return try {
            appSerializer.json.decodeFromString(SignUpDto.serializer(), resendOtpData)
        } catch (e: Exception) {
            AppLogger.log("Error In SignUpDto Parsing: ${e.message}")
            null
        }
    }

}
