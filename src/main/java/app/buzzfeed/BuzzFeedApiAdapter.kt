/*
 * Implements BuzzFeedApi by forwarding each call, with its arguments unchanged, to a single
 * BuzzRepository and returning that repository's result as is. Post calls suspend and return one
 * Result2, while feed calls return a Flow of Result2 values that the caller must collect. The only
 * state is the repository reference. Nullable init and post data is passed through without checks,
 * so null handling is left to the repository. Several API names map to repository methods with
 * different names, as noted at each call.
 */
package app.buzzfeed

import app.buzz.api.BuzzFeedApi
import app.state2.Result2
import bff.schedule.BuzzActionResult
import buzz.BuzzRepository
import com.selrofen.dorririx.bff_models.buzz.CartCountApiResponse
import com.selrofen.dorririx.bff_models.buzz.EntityViewPostData
import com.selrofen.dorririx.bff_models.buzz.FeedApiResponse
import com.selrofen.dorririx.bff_models.buzz.HorizontalFeedApiResponse
import com.selrofen.dorririx.bff_models.buzz.CommerceListResponse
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

class BuzzFeedApiAdapter(
    private val buzzFeedRepository: BuzzRepository
): BuzzFeedApi {
    override suspend fun postReactionOnEntity(
        postReactionOnEntityInitData: PostReactionOnEntityInitData?,
        reactionOnEntityPostData: ReactionOnEntityPostData?
    ): Result2<ReactionOnEntityApiResponse> {
        // The Result2 is returned directly rather than inside a Flow, so the caller gets a single
        // outcome.
        return buzzFeedRepository.postReactionOnEntity(postReactionOnEntityInitData, reactionOnEntityPostData)
    }

    override suspend fun commerceEntries(commerceEntriesInitData: CommerceEntriesInitData?): Flow<Result2<CommerceListResponse>> {
        return buzzFeedRepository.fetchNextCommerceEntries(commerceEntriesInitData)
    }

    override suspend fun fetchBaseFeed(baseInitData: BaseInitData?): Flow<Result2<WishlistApiResponse>> {
        // The base feed comes from the repository's fetchNextWishlistData, so its values are
        // WishlistApiResponse and not a feed-specific type.
        return buzzFeedRepository.fetchNextWishlistData(baseInitData)
    }

    override suspend fun fetchBaseFeedRefresh(baseInitData: BaseInitData?): Flow<Result2<WishlistApiResponse>> {
        // Refresh calls fetchWishlistData instead of the fetchNextWishlistData used by
        // fetchBaseFeed, though both emit WishlistApiResponse.
        return buzzFeedRepository.fetchWishlistData(baseInitData)
    }

    override suspend fun fetchCartCount(cartCountInitData: CartCountInitData?): Result2<CartCountApiResponse> {
        return buzzFeedRepository.fetchCartCount(cartCountInitData)
    }

    override suspend fun fetchHeaderFeed(baseInitData: BaseInitData?): Flow<Result2<UserDetails>> {
        // The header feed is the repository's user details flow.
        return buzzFeedRepository.fetchUserDetails(baseInitData)
    }

    override suspend fun postEntityView(
        postInitData: PostInitData?,
        entityViewPostData: EntityViewPostData?
    ): Result2<BuzzActionResult> {
        return buzzFeedRepository.postEntityView(postInitData, entityViewPostData)
    }

    override suspend fun postReactionOnStream(
        postReactionStreamInitData: PostReactionStreamInitData?,
        reactionOnStreamPostData: ReactionOnStreamPostData?
    ): Result2<BuzzActionResult> {
        return buzzFeedRepository.postReactionOnStream(postReactionStreamInitData, reactionOnStreamPostData)
    }

    override suspend fun fetchHorizontalFeed(horizontalFeedInitData: HorizontalFeedInitData?): Flow<Result2<HorizontalFeedApiResponse>> {
        // The horizontal feed is served by the repository's widget page method.
        return buzzFeedRepository.fetchNextWidgetPageFeed(horizontalFeedInitData)
    }

    override suspend fun postReactionStickyForStream(
        postReactionStickyForStreamInitData: PostReactionStickyForStreamInitData?,
        reactionInteractionMessage: ReactionInteractionMessage?
    ): Result2<BuzzActionResult> {
        // The second argument is a ReactionInteractionMessage rather than a post data model, which
        // is the type StickyNoteMapper.toStickyMessage produces.
        return buzzFeedRepository.postReactionStickyForStream(postReactionStickyForStreamInitData, reactionInteractionMessage)
    }

    override suspend fun fetchBuzzTrendFeed(buzzTrendFeedInitData: BuzzTrendFeedInitData?): Flow<Result2<FeedApiResponse>> {
        // This method and fetchBuzzTrendFeedPaged take the same init data and emit the same
        // response type, but this one calls fetchTrendFeed and the paged one calls
        // fetchNextFeedData.
        return buzzFeedRepository.fetchTrendFeed(buzzTrendFeedInitData)
    }

    override suspend fun fetchBuzzTrendFeedPaged(buzzTrendFeedInitData: BuzzTrendFeedInitData?): Flow<Result2<FeedApiResponse>> {
        return buzzFeedRepository.fetchNextFeedData(buzzTrendFeedInitData)
    }
}
