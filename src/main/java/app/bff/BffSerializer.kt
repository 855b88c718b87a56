/*
 * Contract for converting reaction post data to JSON text and parsing reaction and profile feed
 * response text back into models. Every result is nullable.
 */
package app.bff

import com.selrofen.dorririx.bff_models.buzz.ReactionOnEntityApiResponse
import com.selrofen.dorririx.bff_models.buzz.ReactionOnEntityPostData
import com.selrofen.dorririx.bff_models.profile.ProfileFeedApiResponse

interface BffSerializer {
    fun serializeReactionOnEntityPostData(reactionOnEntityPostData: ReactionOnEntityPostData?): String?
    fun parsePostedData(postedData: String): ReactionOnEntityApiResponse?
    fun parseProfileFeedResponse(profileFeedApiResponseData: String): ProfileFeedApiResponse?
}
