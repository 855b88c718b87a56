package shop.api.parsers

import com.shop.common.api.data.PdpShopModel

/**
 * Interface for the class which will do parsing for server responses to objects.
 */
interface CartParser {

    /**
     * Parse string representation of JSON into [PdpShopModel] object.

     * @param json can not be null
     * @return Parsed object
     */
    fun parseCart(json: String): PdpShopModel?
}
