/*
 * Implements the three ProfileParsers methods, and each decodes a JSON string into its own model
 * (PinCodeModel, CheckoutShopModel or PlaceOrderModel) with the one shared AppSerializer Json
 * instance. The methods hold no state of their own beyond that serializer. Each one catches any
 * Exception, prints its message and returns null, so a null result covers both a failed decode and
 * a JSON null literal.
 */
package app.api.parsing

import com.dorririx.lib_serialization.AppSerializer
import com.shop.common.api.data.CheckoutShopModel
import com.shop.common.api.data.PinCodeModel
import com.shop.common.api.data.PlaceOrderModel
import kotlinx.serialization.decodeFromString
import shop.api.parsers.ProfileParsers

class ResponseDeserializer(private val appSerializer: AppSerializer) : ProfileParsers {

    override fun parseSettings(json: String): PinCodeModel? {
        return try {
            appSerializer.json.decodeFromString<PinCodeModel?>(json)
        } catch (e: Exception) {
            // The first two methods print the same message, so the log does not tell them apart.
            println("Error In deserialize Response Parsing: ${e.message}")
            null
        }
    }

    override fun parseProfile(json: String): CheckoutShopModel? {
        return try {
            appSerializer.json.decodeFromString<CheckoutShopModel?>(json)
        } catch (e: Exception) {
            println("Error In deserialize Response Parsing: ${e.message}")
            null
        }
    }

    override fun parseFeed(json: String): PlaceOrderModel? {
        return try {
            appSerializer.json.decodeFromString<PlaceOrderModel?>(json)
        } catch (e: Exception) {
            println("Error In deserialize Response Parsing For Place Order: ${e.message}")
            null
        }
    }
}
