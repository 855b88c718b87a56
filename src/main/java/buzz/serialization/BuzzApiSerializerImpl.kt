/*
 * Implements BuzzApiSerializer by encoding outgoing request bodies into JSON strings and decoding
 * response strings into model objects. Every decode, and the encode of BuzzFeedCacheResponse, uses
 * the jsonFormat of the injected BuzzModelSerializer; the other five encodes use the default Json
 * instance. Each method wraps its work in a try/catch on Exception, prints a message to standard
 * output and returns null, so an Exception raised inside a method never reaches the caller. The
 * class holds no state besides the injected serializer, so its methods need no call order.
 */
package buzz.serialization

import bff.schedule.BuzzActionResult
import com.selrofen.dorririx.bff_models.buzz.BuzzModelSerializer
import com.selrofen.dorririx.bff_models.buzz.CartCountApiResponse
import com.selrofen.dorririx.bff_models.buzz.CommerceListResponse
import com.selrofen.dorririx.bff_models.buzz.EntityViewPostData
import com.selrofen.dorririx.bff_models.buzz.FeedApiResponse
import com.selrofen.dorririx.bff_models.buzz.HorizontalFeedApiResponse
import com.selrofen.dorririx.bff_models.buzz.ReactionOnEntityApiResponse
import com.selrofen.dorririx.bff_models.buzz.ReactionOnEntityPostData
import com.selrofen.dorririx.bff_models.buzz.ReactionOnStreamPostData
import com.selrofen.dorririx.bff_models.buzz.RelatedContentApiResponse
import com.selrofen.dorririx.bff_models.buzz.StickyOnTrendApiPostData
import com.selrofen.dorririx.bff_models.buzz.UserDetails
import com.selrofen.dorririx.bff_models.buzz.WishlistApiResponse
import com.selrofen.dorririx.bff_models.buzz.YourStickiesApiResponse
import interaction.messages.ReactionInteractionMessage
import kotlinx.serialization.json.Json
import buzz2.BuzzFeedCacheResponse

/**
 * appSerializer supplies the shared jsonFormat. Whether unknown keys, missing fields or nulls fail
 * a decode depends on that format's configuration, which this class does not set.
 */
class BuzzApiSerializerImpl(private val appSerializer: BuzzModelSerializer) : BuzzApiSerializer {
    override fun serializeReactionOnEntityPostData(reactionOnEntityPostData: ReactionOnEntityPostData?): String? {
        try {
            // A null body returns null before encoding, so the result alone cannot tell a null
            // input from an encoding failure.
            if (reactionOnEntityPostData == null) return null
            // Encodes with the default Json instance into a JsonElement tree and renders it with
            // toString, so settings on appSerializer.jsonFormat do not apply here. Changing output
            // options for request bodies means changing this call, not the shared format.
            val prettyJsonString: String = Json.encodeToJsonElement(
                ReactionOnEntityPostData.serializer(),
                reactionOnEntityPostData,
            ).toString()

            return prettyJsonString
        } catch (e: Exception) {
            // Errors go only to standard output through println and are swallowed; the null return
            // is the caller's only signal.
            println("Error In serializeReactionOnEntityPostData: " + e.message)
            return null
        }
    }

    override fun parseReactionEntityResponse(postedData: String): ReactionOnEntityApiResponse? {
        try {
            // Decoding throws on malformed JSON or on fields that do not fit
            // ReactionOnEntityApiResponse; the catch below turns that into null instead of
            // propagating it.
            return appSerializer.jsonFormat.decodeFromString(ReactionOnEntityApiResponse.serializer(), postedData)
        } catch (e: Exception) {
            println("Error In Reaction Entity API Parsing: " + e.message)
            return null
        }
    }

    /**
     * Same decode-or-null pattern, producing a BuzzActionResult from postedData through the shared
     * jsonFormat.
     */
    override fun parsePostedResponse(postedData: String): BuzzActionResult? {
        try {
            return appSerializer.jsonFormat.decodeFromString(BuzzActionResult.serializer(), postedData)
        } catch (e: Exception) {
            println("Error In Posted API Parsing: " + e.message)
            return null
        }
    }

    /**
     * Follows serializeReactionOnEntityPostData: null input gives null, and encoding uses the
     * default Json rather than jsonFormat.
     */
    override fun serializeEntityViewPostData(entityViewPostData: EntityViewPostData?): String? {
        try {
            if (entityViewPostData == null) return null
            val prettyJsonString: String = Json.encodeToJsonElement(
                EntityViewPostData.serializer(),
                entityViewPostData,
            ).toString()

            return prettyJsonString
        } catch (e: Exception) {
            println("Error In serializeEntityViewPostData: " + e.message)
            return null
        }
    }

    /**
     * Decodes relatedContentData with jsonFormat; any Exception yields null after a printed
     * message.
     */
    override fun parseRelatedContentResponse(relatedContentData: String): RelatedContentApiResponse? {
        try {
            return appSerializer.jsonFormat.decodeFromString(RelatedContentApiResponse.serializer(), relatedContentData)
        } catch (e: Exception) {
            println("Error In RelatedContentApiResponse API Parsing: " + e.message)
            return null
        }
    }

    /**
     * Decodes horizontalFeedData the same way; a failed parse returns null rather than throwing.
     */
    override fun parseHorizontalFeedResponse(horizontalFeedData: String): HorizontalFeedApiResponse? {
        try {
            return appSerializer.jsonFormat.decodeFromString(HorizontalFeedApiResponse.serializer(), horizontalFeedData)
        } catch (e: Exception) {
            println("Error In Horizontal Feed API Parsing: " + e.message)
            return null
        }
    }

    /**
     * Another default-Json encode; a null stickyOnTrendApiPostData returns null without touching
     * the encoder.
     */
    override fun serializeStickyOnTrendPostData(stickyOnTrendApiPostData: StickyOnTrendApiPostData?): String? {
        try {
            if (stickyOnTrendApiPostData == null) return null
            val prettyJsonString: String = Json.encodeToJsonElement(
                StickyOnTrendApiPostData.serializer(),
                stickyOnTrendApiPostData,
            ).toString()

            return prettyJsonString
        } catch (e: Exception) {
            println("Error In serializeStickyOnTrendApiPostData: " + e.message)
            return null
        }
    }

    /**
     * This is the only encode that uses appSerializer.jsonFormat, through encodeToString. That
     * keeps it symmetric with parseBuzzFeedCacheResponse, so a string written here is read back
     * with the same settings; moving either side to another format could leave cached text
     * undecodable.
     */
    override fun serializeBuzzFeedCacheResponse(buzzFeedCacheResponse: BuzzFeedCacheResponse?): String? {
        try {
            if (buzzFeedCacheResponse == null) return null
            return appSerializer.jsonFormat.encodeToString(BuzzFeedCacheResponse.serializer(), buzzFeedCacheResponse)
        } catch (e: Exception) {
            println("Error In Buzz Feed Cache API Parsing: " + e.message)
            return null
        }
    }

    /**
     * Reads text produced by serializeBuzzFeedCacheResponse. Text whose shape does not decode as
     * BuzzFeedCacheResponse returns null, the same result as any other failure.
     */
    override fun parseBuzzFeedCacheResponse(buzzFeedCacheData: String): BuzzFeedCacheResponse? {
        try {
            return appSerializer.jsonFormat.decodeFromString(BuzzFeedCacheResponse.serializer(), buzzFeedCacheData)
        } catch (e: Exception) {
            println("Error In Buzz Feed Cache API Parsing: " + e.message)
            return null
        }
    }

    /**
     * Decodes a full feed response into FeedApiResponse; failure returns null.
     */
    override fun parseBuzzFeedResponse(buzzFeedData: String): FeedApiResponse? {
        try {
            return appSerializer.jsonFormat.decodeFromString(FeedApiResponse.serializer(), buzzFeedData)
        } catch (e: Exception) {
            println("Error In Buzz Feed API Parsing: " + e.message)
            return null
        }
    }

    /**
     * Decodes cartCountData into CartCountApiResponse, returning null on any Exception.
     */
    override fun parseCartCountResponse(cartCountData: String): CartCountApiResponse? {
        try {
            return appSerializer.jsonFormat.decodeFromString(CartCountApiResponse.serializer(), cartCountData)
        } catch (e: Exception) {
            println("Error In CartCountApiResponse API Parsing: " + e.message)
            return null
        }
    }

    /**
     * Same decode-or-null pattern for WishlistApiResponse.
     */
    override fun parseWishlistResponse(wishlistData: String): WishlistApiResponse? {
        try {
            return appSerializer.jsonFormat.decodeFromString(WishlistApiResponse.serializer(), wishlistData)
        } catch (e: Exception) {
            println("Error In Wishlist API Parsing: " + e.message)
            return null
        }
    }

    /**
     * Mirrors the other default-Json encodes: a null short-circuit, a JsonElement tree, then
     * toString.
     */
    override fun serializeReactionOnStreamPostData(reactionOnStreamPostData: ReactionOnStreamPostData?): String? {
        try {
            if (reactionOnStreamPostData == null) return null
            val prettyJsonString: String = Json.encodeToJsonElement(
                ReactionOnStreamPostData.serializer(),
                reactionOnStreamPostData,
            ).toString()

            return prettyJsonString
        } catch (e: Exception) {
            println("Error In serializeReactionOnStreamPostData: " + e.message)
            return null
        }
    }

    /**
     * Decodes commerceListData into CommerceListResponse, or null on failure.
     */
    override fun parseCommerceListResponse(commerceListData: String): CommerceListResponse? {
        try {
            return appSerializer.jsonFormat.decodeFromString(CommerceListResponse.serializer(), commerceListData)
        } catch (e: Exception) {
            println("Error In Commerce Feed API Parsing: " + e.message)
            return null
        }
    }

    /**
     * Decodes yourStickiesData into YourStickiesApiResponse, or null on failure.
     */
    override fun parseYourStickiesResponse(yourStickiesData: String): YourStickiesApiResponse? {
        try {
            return appSerializer.jsonFormat.decodeFromString(YourStickiesApiResponse.serializer(), yourStickiesData)
        } catch (e: Exception) {
            println("Error In Your Stickies Feed API Parsing: " + e.message)
            return null
        }
    }

    /**
     * Encodes an interaction message rather than a bff model, still with the default Json and the
     * same null handling.
     */
    override fun serializeReactionInteractionMessage(reactionInteractionMessage: ReactionInteractionMessage?): String? {
        try {
            if (reactionInteractionMessage == null) return null
            val prettyJsonString: String = Json.encodeToJsonElement(
                ReactionInteractionMessage.serializer(),
                reactionInteractionMessage,
            ).toString()

            return prettyJsonString
        } catch (e: Exception) {
            println("Error In serializeReactionInteractionMessage: " + e.message)
            return null
        }
    }

    /**
     * Decodes userDetailsData into UserDetails with jsonFormat, or returns null after printing the
     * error.
     */
    override fun parseUserDetailsResponse(userDetailsData: String): UserDetails? {
        try {
            return appSerializer.jsonFormat.decodeFromString(UserDetails.serializer(), userDetailsData)
        } catch (e: Exception) {
            println("Error In UserDetails API Parsing: " + e.message)
            return null
        }
    }
}
