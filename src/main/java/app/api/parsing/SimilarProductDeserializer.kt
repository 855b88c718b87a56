/*
 * Decodes a JSON string into a SimilarProductModel with the AppSerializer's Json instance, behind
 * the ProductParser contract.
 */
package app.api.parsing

import com.dorririx.lib_serialization.AppSerializer
import com.shop.common.api.data.SimilarProductModel
import kotlinx.serialization.decodeFromString
import shop.api.parsers.ProductParser

class SimilarProductDeserializer(private val appSerializer: AppSerializer) : ProductParser {

    override fun parseProduct(json: String): SimilarProductModel? {
        return try {
            appSerializer.json.decodeFromString<SimilarProductModel?>(json)
        } catch (e: Exception) {
            // Catching here keeps decoding errors from reaching the caller, who receives null
            // instead.
            println("Error In deserialize Similar Product Parsing: ${e.message}")
            null
        }
    }
}
