/*
 * Defines the suspend contract for loading trend feed, horizontal widget, wishlist and commerce
 * pages, user details and cart count, and for posting reactions and entity views. Read calls that
 * return a Flow of Result2 can emit several results from one call. Cart count and every post call
 * return a single Result2 once the suspend call completes. Every parameter is nullable, so
 * implementations decide what a missing init or post payload means.
 */
package buzz

import app.state2.Result2
import bff.schedule.BuzzActionResult
import com.selrofen.dorririx.bff_models.buzz.CartCountApiResponse
import com.selrofen.dorririx.bff_models.buzz.CommerceListResponse
import com.selrofen.dorririx.bff_models.buzz.EntityViewPostData
import com.selrofen.dorririx.bff_models.buzz.FeedApiResponse
import com.selrofen.dorririx.bff_models.buzz.HorizontalFeedApiResponse
import com.selrofen.dorririx.bff_models.buzz.ReactionOnEntityApiResponse
import com.selrofen.dorririx.bff_models.buzz.ReactionOnEntityPostData
import com.selrofen.dorririx.bff_models.buzz.ReactionOnStreamPostData
import com.selrofen.dorririx.bff_models.buzz.UserDetails
import com.selrofen.dorririx.bff_models.buzz.WishlistApiResponse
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
import kotlinx.coroutines.flow.Flow

interface BuzzRepository {

    /**
     * Uses only the shared BaseInitData, as the wishlist fetches do, rather than a
     * feature-specific init type.
     */
    suspend fun fetchUserDetails(baseInitData: BaseInitData?): Flow<Result2<UserDetails>>
    suspend fun fetchTrendFeed(buzzTrendFeedInitData: BuzzTrendFeedInitData?): Flow<Result2<FeedApiResponse>>
    /**
     * Takes the same init data and returns the same response type as fetchTrendFeed.
     */
    suspend fun fetchNextFeedData(buzzTrendFeedInitData: BuzzTrendFeedInitData?): Flow<Result2<FeedApiResponse>>
    /**
     * Paging for horizontal widgets uses its own init data and response type, separate from the
     * vertical trend feed.
     */
    suspend fun fetchNextWidgetPageFeed(horizontalFeedInitData: HorizontalFeedInitData?): Flow<Result2<HorizontalFeedApiResponse>>

    /**
     * Returns a single result, not a Flow, unlike the other fetch methods.
     */
    suspend fun fetchCartCount(cartCountInitData: CartCountInitData?): Result2<CartCountApiResponse>

    suspend fun postReactionOnStream(
        postReactionStreamInitData: PostReactionStreamInitData?,
        reactionOnStreamPostData: ReactionOnStreamPostData?
    ): Result2<BuzzActionResult>

    /**
     * Returns BuzzActionResult like postReactionOnStream, but takes a ReactionInteractionMessage instead
     * of post data.
     */
    suspend fun postReactionStickyForStream(
        postReactionStickyForStreamInitData: PostReactionStickyForStreamInitData?,
        reactionInteractionMessage: ReactionInteractionMessage?
    ): Result2<BuzzActionResult>

    suspend fun fetchNextWishlistData(baseInitData: BaseInitData?): Flow<Result2<WishlistApiResponse>>
    /**
     * Same input and response types as fetchNextWishlistData.
     */
    suspend fun fetchWishlistData(baseInitData: BaseInitData?): Flow<Result2<WishlistApiResponse>>
    /**
     * Unlike the other post methods, returns an entity reaction response rather than
     * BuzzActionResult.
     */
    suspend fun postReactionOnEntity(
        postReactionOnEntityInitData: PostReactionOnEntityInitData?,
        reactionOnEntityPostData: ReactionOnEntityPostData?
    ): Result2<ReactionOnEntityApiResponse>


    suspend fun fetchNextCommerceEntries(commerceEntriesInitData: CommerceEntriesInitData?): Flow<Result2<CommerceListResponse>>

    /**
     * Yields BuzzActionResult, like the stream reaction posts, from generic PostInitData plus a
     * view payload.
     */
    suspend fun postEntityView(postInitData: PostInitData?, entityViewPostData: EntityViewPostData?):
            Result2<BuzzActionResult>
}
