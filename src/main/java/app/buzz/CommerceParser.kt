/*
 * Contract for encoding reaction post data to text and decoding reaction post responses and
 * commerce list responses from text. All results are nullable.
 */
package app.buzz

import com.selrofen.dorririx.bff_models.buzz.CommerceListResponse
import com.selrofen.dorririx.bff_models.buzz.ReactionOnEntityApiResponse
import com.selrofen.dorririx.bff_models.buzz.ReactionOnEntityPostData

interface CommerceParser {
    fun serializeReactionOnEntityPostData(reactionOnEntityPostData: ReactionOnEntityPostData?): String?
    fun parsePostResponse(responseBody: String): ReactionOnEntityApiResponse?
    fun parseCommerceListResponse(commerceListResponse: String): CommerceListResponse?
}
