/*
 * Decodes a JSON string into a CustomerReviewModel with the AppSerializer's Json instance for the
 * FeedParser contract, returning null on failure.
 */
package app.api.parsing

import com.dorririx.lib_serialization.AppSerializer
import com.shop.common.api.data.CustomerReviewModel
import kotlinx.serialization.decodeFromString
import shop.api.parsers.FeedParser

class CustomerReviewDeserializer(private val appSerializer: AppSerializer) : FeedParser {

    override fun parseFeed(json: String): CustomerReviewModel? {
        return try {
            appSerializer.json.decodeFromString<CustomerReviewModel?>(json)
        } catch (e: Exception) {
            // Failures are only printed to standard output, so callers just get null.
            println("Error In deserialize CustomerReview Response Parsing: ${e.message}")
            null
        }
    }
}
