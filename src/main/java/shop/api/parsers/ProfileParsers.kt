package shop.api.parsers

import com.shop.common.api.data.CheckoutShopModel
import com.shop.common.api.data.PinCodeModel
import com.shop.common.api.data.PlaceOrderModel

/**
 * Interface for the class which will do parsing for server responses to objects.
 */
interface ProfileParsers {

    /**
     * Parse string representation of JSON into [PinCodeModel] object.

     * @param json can not be null
     * @return Parsed object
     */
    fun parseSettings(json: String): PinCodeModel?

    /**
     * Parse string representation of JSON into [CheckoutShopModel] object.

     * @param json can not be null
     * @return Parsed object
     */
    fun parseProfile(json: String): CheckoutShopModel?

    /**
     * Parse string representation of JSON into [PlaceOrderModel] object.

     * @param json can not be null
     * @return Parsed object
     */
    fun parseFeed(json: String): PlaceOrderModel?
}
