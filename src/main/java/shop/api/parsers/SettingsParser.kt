package shop.api.parsers

import com.shop.common.api.data.CartShopModel

/**
 * Interface for the class which will do parsing for server responses to objects.
 */
interface SettingsParser {

    /**
     * Parse string representation of JSON into [CartShopModel] object.

     * @param json can not be null
     * @return Parsed object
     */
    fun parseSettings(json: String): CartShopModel?
}
