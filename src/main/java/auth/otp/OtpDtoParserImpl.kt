/*
 * Implements OtpDtoParser with the injected AppSerializer's Json, decoding each string with the
 * matching DTO serializer. Any exception is logged with its message and turned into null, so
 * callers must check for null rather than catch.
 */
package auth.otp

import logging.AppLogger
import com.dorririx.lib_serialization.AppSerializer
import login.dto.ResendOtpDto
import login.dto.SendOtpDto
import login.dto.VerifyOtpDto

internal class OtpDtoParserImpl(
    private val appSerializer: AppSerializer
) : OtpDtoParser {

    override fun parseSendOtp(sendOtpData: String): SendOtpDto? {
        return try {
            appSerializer.json.decodeFromString(SendOtpDto.serializer(), sendOtpData)
        } catch (e: Exception) {
            AppLogger.log("Error In SendOtpDto Parsing: ${e.message}")
            null
        }
    }

    override fun parseVerifyOtp(verifyOtpData: String): VerifyOtpDto? {
        return try {
            appSerializer.json.decodeFromString(VerifyOtpDto.serializer(), verifyOtpData)
        } catch (e: Exception) {
            // The log text says VerifyOtp, the same label VerifyResponseParserImpl uses, so the
            // log line alone does not show which parser failed.
            AppLogger.log("Error In VerifyOtp Parsing: ${e.message}")
            null
        }
    }

    override fun parseResendOtp(resendOtpData: String): ResendOtpDto? {
        return try {
            appSerializer.json.decodeFromString(ResendOtpDto.serializer(), resendOtpData)
        } catch (e: Exception) {
            AppLogger.log("Error In ResendOtpDto Parsing: ${e.message}")
            null
        }
    }
}
