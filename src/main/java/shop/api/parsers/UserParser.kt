package shop.api.parsers

import com.shop.common.api.data.RatingReviewModel

/**
 * Interface for the class which will do parsing for server responses to objects.
 */
interface UserParser {

    /**
     * Parse string representation of JSON into [RatingReviewModel] object.

     * @param json can not be null
     * @return Parsed object
     */
    fun parseUser(json: String): RatingReviewModel?
}
