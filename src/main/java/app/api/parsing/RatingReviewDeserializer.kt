/*
 * Decodes a JSON string into a RatingReviewModel with the AppSerializer's Json instance for the
 * UserParser contract, giving null on any failure.
 */
package app.api.parsing

import com.dorririx.lib_serialization.AppSerializer
import com.shop.common.api.data.RatingReviewModel
import kotlinx.serialization.decodeFromString
import shop.api.parsers.UserParser

class RatingReviewDeserializer(private val appSerializer: AppSerializer) : UserParser {

    override fun parseUser(json: String): RatingReviewModel? {
        return try {
            // Empty or blank input throws during decoding, so it also returns null.
            appSerializer.json.decodeFromString<RatingReviewModel?>(json)
        } catch (e: Exception) {
            println("Error In deserialize RatingReview Response Parsing: ${e.message}")
            null
        }
    }
}
