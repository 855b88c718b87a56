/*
 * Decodes a JSON string into a CartShopModel with the shared AppSerializer's Json instance,
 * returning null instead of throwing.
 */
package app.api.parsing

import com.dorririx.lib_serialization.AppSerializer
import com.shop.common.api.data.CartShopModel
import kotlinx.serialization.decodeFromString
import shop.api.parsers.SettingsParser

class CartResponseDeserializer(private val appSerializer: AppSerializer) : SettingsParser {

    override fun parseSettings(json: String): CartShopModel? {
        return try {
            // Because the target type is nullable, a JSON null literal also decodes to null here.
            appSerializer.json.decodeFromString<CartShopModel?>(json)
        } catch (e: Exception) {
            println("Error In deserialize Cart Response Parsing: ${e.message}")
            null
        }
    }
}
