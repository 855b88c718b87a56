/*
 * Decodes the verify response into OnBoardUserResponse with the injected serializer; on any
 * exception it logs under the VerifyOtp label and returns null.
 */
package auth.otp

import logging.AppLogger
import com.dorririx.lib_serialization.AppSerializer
import login.dto.OnBoardUserResponse

internal class VerifyResponseParserImpl(
    private val appSerializer: AppSerializer
) : VerifyResponseParser {

    override fun parseVerifyResponse(responseData: String): OnBoardUserResponse? {
        return try {
            appSerializer.json.decodeFromString(OnBoardUserResponse.serializer(), responseData)
        } catch (e: Exception) {
            AppLogger.log("Error In VerifyOtp Parsing: ${e.message}")
            null
        }
    }
}
