/*
 * Decodes a JSON string into CartDetails for the JsonDecoder contract with the AppSerializer's
 * Json instance, yielding null on failure.
 */
package app.api.parsing

import com.dorririx.lib_serialization.AppSerializer
import com.shop.common.api.data.CartDetails
import com.shop.common.api.shared.JsonDecoder
import kotlinx.serialization.decodeFromString

class TestResponseDeserializer(private val appSerializer: AppSerializer) : JsonDecoder {

    override fun decode(json: String): CartDetails? {
        return try {
            appSerializer.json.decodeFromString<CartDetails?>(json)
        } catch (e: Exception) {
            // A null return can mean either bad input or a JSON null literal.
            println("Error In deserialize Test Response Parsing: ${e.message}")
            null
        }
    }
}
