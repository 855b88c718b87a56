package shop.api.parsers

import com.shop.common.api.data.SimilarProductModel

/**
 * Interface for the class which will do parsing for server responses to objects.
 */
interface ProductParser {

    /**
     * Parse string representation of JSON into [SimilarProductModel] object.

     * @param json can not be null
     * @return Parsed object
     */
    fun parseProduct(json: String): SimilarProductModel?
}
