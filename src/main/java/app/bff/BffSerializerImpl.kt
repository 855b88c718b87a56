/*
 * Converts reaction post data to JSON text and parses reaction and profile feed response text into
 * models. Encoding uses the default Json instance, while both parsers use the json format from the
 * supplied ProfileModelSerializer, so only the parsers follow that format's settings. Every method
 * catches any Exception, prints a message and returns null instead of throwing.
 */
package app.bff

import com.selrofen.dorririx.bff_models.buzz.ReactionOnEntityApiResponse
import com.selrofen.dorririx.bff_models.buzz.ReactionOnEntityPostData
import com.selrofen.dorririx.bff_models.profile.ProfileFeedApiResponse
import com.selrofen.dorririx.bff_models.profile.ProfileModelSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.Json

class BffSerializerImpl(appSerializer: ProfileModelSerializer): BffSerializer {
    private val profileSerializer = appSerializer
    override fun serializeReactionOnEntityPostData(
        reactionOnEntityPostData: ReactionOnEntityPostData?
    ): String? {
        return try {
            // The nullable serializer lets a null argument encode to the JSON text null rather
            // than fail.
            Json.encodeToJsonElement<ReactionOnEntityPostData?>(
                ReactionOnEntityPostData.serializer().nullable, reactionOnEntityPostData
            ).toString()
        } catch (e: Exception) {
            println("Error In serializeReactionOnEntityPostData: ${e.message}")
            null
        }
    }

    override fun parsePostedData(postedData: String): ReactionOnEntityApiResponse? {
        return try {
            // Malformed text or a missing required field throws here, and the catch below turns
            // that into null.
            profileSerializer.jsonFormat.decodeFromString(ReactionOnEntityApiResponse.serializer(), postedData)
        } catch (e: Exception) {
            println("Error In Reaction Entity API Parsing: ${e.message}")
            null
        }
    }

    override fun parseProfileFeedResponse(profileFeedApiResponseData: String): ProfileFeedApiResponse? {
        return try {
            profileSerializer.jsonFormat.decodeFromString(ProfileFeedApiResponse.serializer(), profileFeedApiResponseData)
        } catch (e: Exception) {
            println("Error In Profile Feed API Parsing: ${e.message}")
            null
        }
    }
}
