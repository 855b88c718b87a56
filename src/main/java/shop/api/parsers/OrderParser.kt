package shop.api.parsers

import com.shop.common.api.data.ErrorModel

/**
 * Interface for the class which will do parsing for server responses to objects.
 */
interface OrderParser {

    /**
     * Parse string representation of JSON into [ErrorModel] object.

     * @param json can not be null
     * @return Parsed object
     */
    fun parseOrder(json: String): ErrorModel?
}
