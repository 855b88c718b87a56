/*
 * Declares the suspending calls behind the buzz feed, each returning a Result2 over its own
 * response model. Every call takes a nullable init-data object. The action calls (entity view,
 * stream reaction, sticky reaction and reaction on entity) also take a nullable payload. Entity
 * view, stream reaction and sticky reaction share BuzzActionResult as their result type. Reaction
 * on entity and the feed and base calls each return a dedicated model.
 */
package buzz.api

import app.state2.Result2
import bff.schedule.BuzzActionResult
import com.selrofen.dorririx.bff_models.buzz.CartCountApiResponse
import com.selrofen.dorririx.bff_models.buzz.CommerceListResponse
import com.selrofen.dorririx.bff_models.buzz.FeedApiResponse
import com.selrofen.dorririx.bff_models.buzz.HorizontalFeedApiResponse
import com.selrofen.dorririx.bff_models.buzz.ReactionOnEntityApiResponse
import com.selrofen.dorririx.bff_models.buzz.ReactionOnEntityPostData
import com.selrofen.dorririx.bff_models.buzz.ReactionOnStreamPostData
import com.selrofen.dorririx.bff_models.buzz.RelatedContentApiResponse
import com.selrofen.dorririx.bff_models.buzz.EntityViewPostData
import com.selrofen.dorririx.bff_models.buzz.UserDetails
import com.selrofen.dorririx.bff_models.buzz.WishlistApiResponse
import com.selrofen.dorririx.bff_models.buzz.YourStickiesApiResponse
import interaction.messages.ReactionInteractionMessage
import io.BaseInitData
import io.BuzzTrendFeedInitData
import io.CartCountInitData
import io.CommerceEntriesInitData
import io.HorizontalFeedInitData
import io.PostInitData
import io.PostReactionOnEntityInitData
import io.PostReactionStickyForStreamInitData
import io.PostReactionStreamInitData
import io.RelatedContentInitData
import io.YourStickiesFeedInitData

interface BuzzFeedApi {
    /**
     * Unlike the other reaction calls, this one returns a ReactionOnEntityApiResponse rather than
     * BuzzActionResult.
     */
    suspend fun fetchReactionOnEntity(postReactionOnEntityInitData : PostReactionOnEntityInitData?, reactionOnEntityPostData : ReactionOnEntityPostData?) : Result2<ReactionOnEntityApiResponse>
    suspend fun fetchCommerceEntries(commerceEntriesInitData: CommerceEntriesInitData?): Result2<CommerceListResponse>
    /**
     * The trending and following calls take the same BaseInitData type and both return
     * WishlistApiResponse. fetchBuzzBase also takes BaseInitData but returns UserDetails.
     */
    suspend fun fetchTrendingBase(baseInitData : BaseInitData?): Result2<WishlistApiResponse>
    suspend fun fetchFollowingBase(baseInitData : BaseInitData?): Result2<WishlistApiResponse>
    suspend fun fetchCartCount(cartCountInitData : CartCountInitData?): Result2<CartCountApiResponse>
    suspend fun fetchBuzzBase(baseInitData : BaseInitData?): Result2<UserDetails>
    suspend fun fetchEntityView(postInitData : PostInitData?, entityViewPostData : EntityViewPostData?) : Result2<BuzzActionResult>
    suspend fun fetchStreamReaction(postReactionStreamInitData : PostReactionStreamInitData?, reactionOnStreamPostData : ReactionOnStreamPostData?) : Result2<BuzzActionResult>
    suspend fun fetchBuzzTrendFeed(buzzTrendFeedInitData: BuzzTrendFeedInitData?): Result2<FeedApiResponse>
    /**
     * The payload here is an interaction-layer ReactionInteractionMessage, not one of the
     * bff_models post-data types used by the other actions.
     */
    suspend fun fetchStickyReaction(postReactionStickyForStreamInitData : PostReactionStickyForStreamInitData?, reactionInteractionMessage : ReactionInteractionMessage?) : Result2<BuzzActionResult>
    suspend fun fetchRelatedContent(relatedContentInitData: RelatedContentInitData?): Result2<RelatedContentApiResponse>
    suspend fun fetchYourStickies(yourStickiesFeedInitData: YourStickiesFeedInitData?): Result2<YourStickiesApiResponse>
    suspend fun fetchHorizontalFeed(horizontalFeedInitData: HorizontalFeedInitData?) : Result2<HorizontalFeedApiResponse>
}
