/*
 * Declares the suspend network contract for the buzz feed. Every call takes nullable init data
 * describing the request, and the posting calls also take a nullable body. Feed reads return a
 * Flow of Result2 values, so a caller suspends to obtain the flow and then collects it. Cart count
 * and the four posting calls instead return a single Result2 when they complete.
 */
package app.buzz.api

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

interface BuzzFeedApi {
    suspend fun fetchHeaderFeed(baseInitData:BaseInitData?): Flow<Result2<UserDetails>>
    suspend fun fetchBaseFeed(baseInitData:BaseInitData?): Flow<Result2<WishlistApiResponse>>
    /**
     * Returns the same response type as fetchBaseFeed, so a refresh can go through the same
     * handling path as the first load.
     */
    suspend fun fetchBaseFeedRefresh(baseInitData:BaseInitData?): Flow<Result2<WishlistApiResponse>>
    /**
     * Returns a single Result2 rather than a Flow, unlike the other fetch calls.
     */
    suspend fun fetchCartCount(cartCountInitData: CartCountInitData?) : Result2<CartCountApiResponse>
    suspend fun fetchHorizontalFeed(horizontalFeedInitData:HorizontalFeedInitData?): Flow<Result2<HorizontalFeedApiResponse>>
    suspend fun postReactionOnEntity(postReactionOnEntityInitData: PostReactionOnEntityInitData?, reactionOnEntityPostData:ReactionOnEntityPostData?) : Result2<ReactionOnEntityApiResponse>
    /**
     * Takes a ReactionInteractionMessage as its body instead of a bff_models post class. Like
     * postReactionOnStream and postEntityView, it yields a BuzzActionResult.
     */
    suspend fun postReactionStickyForStream(postReactionStickyForStreamInitData: PostReactionStickyForStreamInitData?, reactionInteractionMessage:ReactionInteractionMessage?) : Result2<BuzzActionResult>
    suspend fun postReactionOnStream(postReactionStreamInitData: PostReactionStreamInitData?, reactionOnStreamPostData: ReactionOnStreamPostData?) : Result2<BuzzActionResult>
    suspend fun postEntityView(postInitData: PostInitData?, entityViewPostData: EntityViewPostData?) : Result2<BuzzActionResult>
    suspend fun commerceEntries(commerceEntriesInitData: CommerceEntriesInitData?): Flow<Result2<CommerceListResponse>>
    suspend fun fetchBuzzTrendFeed(buzzTrendFeedInitData:BuzzTrendFeedInitData?): Flow<Result2<FeedApiResponse>>
    /**
     * Shares its input and response types with fetchBuzzTrendFeed, so any paging state must travel
     * inside BuzzTrendFeedInitData, the only parameter.
     */
    suspend fun fetchBuzzTrendFeedPaged(buzzTrendFeedInitData:BuzzTrendFeedInitData?): Flow<Result2<FeedApiResponse>>

}
