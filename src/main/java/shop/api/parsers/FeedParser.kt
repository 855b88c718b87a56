package shop.api.parsers

import com.shop.common.api.data.CustomerReviewModel

/**
 * Interface for the class which will do parsing for server responses to objects.
 */
interface FeedParser {

    /**
     * Parse string representation of JSON into [CustomerReviewModel] object.

     * @param json can not be null
     * @return Parsed object
     */
    fun parseFeed(json: String): CustomerReviewModel?
}
