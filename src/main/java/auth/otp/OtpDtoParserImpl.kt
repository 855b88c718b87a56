package auth.otp

import logging.AppLogger
import com.dorririx.lib_serialization.AppSerializer
import login.dto.ResendOtpDto
import login.dto.SendOtpDto
import login.dto.VerifyOtpDto

/**
 * Every method catches any Exception from the serializer call, logs its message and returns null;
 * Errors are not caught and still propagate.
 */
internal class OtpDtoParserImpl(
    private val appSerializer: AppSerializer
) : OtpDtoParser {

    override fun parseSendOtp(sendOtpData: String): SendOtpDto? {
        return try {
            appSerializer.json.b(SendOtpDto.serializer(), sendOtpData)
        } catch (e: Exception) {
            // Only the exception message is logged, not the stack trace or the input text.
            AppLogger.instance.log("Error In SendOtpDto Parsing: ${e.message}")
            null
        }
    }

    override fun parseVerifyOtp(verifyOtpData: String): VerifyOtpDto? {
        return try {
            appSerializer.json.b(VerifyOtpDto.serializer(), verifyOtpData)
        } catch (e: Exception) {
            AppLogger.instance.log("Error In VerifyOtp Parsing: ${e.message}")
            null
        }
    }

    override fun parseResendOtp(resendOtpData: String): ResendOtpDto? {
        return try {
            appSerializer.json.b(ResendOtpDto.serializer(), resendOtpData)
        } catch (e: Exception) {
            AppLogger.instance.log("Error In ResendOtpDto Parsing: ${e.message}")
            null
        }
    }
}
