/*
 * Decodes a JSON string into an ErrorModel with the AppSerializer's Json instance under the
 * OrderParser contract.
 */
package app.api.parsing

import com.dorririx.lib_serialization.AppSerializer
import com.shop.common.api.data.ErrorModel
import kotlinx.serialization.decodeFromString
import shop.api.parsers.OrderParser

class ErrorResponseDeserializer(private val appSerializer: AppSerializer) : OrderParser {

    override fun parseOrder(json: String): ErrorModel? {
        return try {
            appSerializer.json.decodeFromString<ErrorModel?>(json)
        } catch (e: Exception) {
            // Malformed or mismatched JSON lands here, and the result is null rather than a thrown
            // error.
            println("Error In deserialize Error Response Parsing: ${e.message}")
            null
        }
    }
}
