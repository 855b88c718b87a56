/*
 * Declares the conversions between buzz network models and JSON text. Serialize methods turn
 * outgoing post bodies, the feed cache and reaction interaction messages into strings, and parse
 * methods turn response strings back into typed models. Serialize methods accept a nullable model,
 * and every method returns a nullable result, so callers must handle null on both paths.
 * BuzzFeedCacheResponse is the only type with both a serialize and a parse method, so a cached
 * feed can be stored as text and read back.
 */
package buzz.serialization

import bff.schedule.BuzzActionResult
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
import buzz2.BuzzFeedCacheResponse

/**
 * Implementations decide how failures surface; BuzzApiSerializerImpl never throws for them and
 * reports them only as a null result.
 */
interface BuzzApiSerializer {
    /**
     * Takes a nullable body so callers can pass an absent model straight through; the result is
     * nullable too.
     */
    fun serializeReactionOnEntityPostData(reactionOnEntityPostData: ReactionOnEntityPostData?): String?

    fun parseReactionEntityResponse(postedData: String): ReactionOnEntityApiResponse?

    fun parsePostedResponse(postedData: String): BuzzActionResult?

    fun serializeEntityViewPostData(entityViewPostData: EntityViewPostData?): String?

    fun parseRelatedContentResponse(relatedContentData: String): RelatedContentApiResponse?

    fun parseHorizontalFeedResponse(horizontalFeedData: String): HorizontalFeedApiResponse?

    fun serializeStickyOnTrendPostData(stickyOnTrendApiPostData: StickyOnTrendApiPostData?): String?

    fun serializeBuzzFeedCacheResponse(buzzFeedCacheResponse: BuzzFeedCacheResponse?): String?

    fun parseBuzzFeedCacheResponse(buzzFeedCacheData: String): BuzzFeedCacheResponse?

    fun parseBuzzFeedResponse(buzzFeedData: String): FeedApiResponse?

    fun parseCartCountResponse(cartCountData: String): CartCountApiResponse?

    fun parseWishlistResponse(wishlistData: String): WishlistApiResponse?

    fun serializeReactionOnStreamPostData(reactionOnStreamPostData: ReactionOnStreamPostData?): String?

    fun parseCommerceListResponse(commerceListData: String): CommerceListResponse?

    fun parseYourStickiesResponse(yourStickiesData: String): YourStickiesApiResponse?

    fun serializeReactionInteractionMessage(reactionInteractionMessage: ReactionInteractionMessage?): String?

    fun parseUserDetailsResponse(userDetailsData: String): UserDetails?
}
