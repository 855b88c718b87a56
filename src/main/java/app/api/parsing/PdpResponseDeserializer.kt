/*
 * Decodes a JSON string into a PdpShopModel with the AppSerializer's Json instance, behind the
 * CartParser contract.
 */
package app.api.parsing

import com.dorririx.lib_serialization.AppSerializer
import com.shop.common.api.data.PdpShopModel
import kotlinx.serialization.decodeFromString
import shop.api.parsers.CartParser

class PdpResponseDeserializer(private val appSerializer: AppSerializer) : CartParser {

    override fun parseCart(json: String): PdpShopModel? {
        return try {
            // Because the target type is nullable, the input text null returns null without
            // reaching the catch.
            appSerializer.json.decodeFromString<PdpShopModel?>(json)
        } catch (e: Exception) {
            println("Error In deserialize PDP Response Parsing: ${e.message}")
            null
        }
    }
}
