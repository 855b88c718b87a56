/*
 * Implements BuzzRepository by forwarding each call to BuzzFeedApi, except the first trend-feed
 * page, which comes from BuzzFirstResponseRepository. One-shot actions such as reactions, entity
 * views and cart count return a single awaited Result2. Page loads are wrapped in a cold flow that
 * emits Loading and then the API result. The two injected dependencies are the only state kept,
 * and every nullable init or post argument goes to the API unchanged, with no check here.
 */
package com.dorririx.lib_buzz_imp.domain.repository

import buzz.BuzzRepository
import buzz.api.BuzzFeedApi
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
import bff.schedule.BuzzActionResult
import interaction.messages.ReactionInteractionMessage
import app.state2.Result2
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
import kotlinx.coroutines.flow.flow

/**
 * firstResponseRepository serves only fetchTrendFeed, and datasource serves every other method.
 */
class BuzzFeedRepositoryImpl(
    private val firstResponseRepository: BuzzFirstResponseRepository,
    private val datasource: BuzzFeedApi,
) : BuzzRepository {

    override suspend fun postReactionOnEntity(
        postReactionOnEntityInitData: PostReactionOnEntityInitData?,
        reactionOnEntityPostData: ReactionOnEntityPostData?,
    ): Result2<ReactionOnEntityApiResponse> {
        return datasource.fetchReactionOnEntity(postReactionOnEntityInitData, reactionOnEntityPostData)
    }

    /**
     * The flow is cold, so no request is sent until it is collected, and each collection sends a
     * new one. A collector first sees Loading and then the single Result2 the API returned,
     * whether it succeeded or failed.
     */
    override suspend fun fetchNextCommerceEntries(commerceEntriesInitData: CommerceEntriesInitData?): Flow<Result2<CommerceListResponse>> {
        return flow {
            emit(Result2.Loading())
            emit(datasource.fetchCommerceEntries(commerceEntriesInitData))
        }
    }

    /**
     * Paged wishlist data is loaded through fetchTrendingBase, while fetchWishlistData below uses
     * fetchFollowingBase. Both follow the same Loading-then-result pattern.
     */
    override suspend fun fetchNextWishlistData(baseInitData: BaseInitData?): Flow<Result2<WishlistApiResponse>> {
        return flow {
            emit(Result2.Loading())
            emit(datasource.fetchTrendingBase(baseInitData))
        }
    }

    override suspend fun fetchWishlistData(baseInitData: BaseInitData?): Flow<Result2<WishlistApiResponse>> {
        return flow {
            emit(Result2.Loading())
            emit(datasource.fetchFollowingBase(baseInitData))
        }
    }

    /**
     * This result is returned directly rather than as a flow, so the caller suspends until the API
     * answers and never sees a Loading state.
     */
    override suspend fun fetchCartCount(cartCountInitData: CartCountInitData?): Result2<CartCountApiResponse> {
        return datasource.fetchCartCount(cartCountInitData)
    }

    override suspend fun fetchUserDetails(baseInitData: BaseInitData?): Flow<Result2<UserDetails>> {
        return flow {
            emit(Result2.Loading())
            emit(datasource.fetchBuzzBase(baseInitData))
        }
    }

    override suspend fun postEntityView(
        postInitData: PostInitData?,
        entityViewPostData: EntityViewPostData?,
    ): Result2<BuzzActionResult> {
        return datasource.fetchEntityView(postInitData, entityViewPostData)
    }

    override suspend fun postReactionOnStream(
        postReactionStreamInitData: PostReactionStreamInitData?,
        reactionOnStreamPostData: ReactionOnStreamPostData?,
    ): Result2<BuzzActionResult> {
        return datasource.fetchStreamReaction(postReactionStreamInitData, reactionOnStreamPostData)
    }

    override suspend fun fetchNextWidgetPageFeed(horizontalFeedInitData: HorizontalFeedInitData?): Flow<Result2<HorizontalFeedApiResponse>> {
        return flow {
            emit(Result2.Loading())
            emit(datasource.fetchHorizontalFeed(horizontalFeedInitData))
        }
    }

    /**
     * Takes a ReactionInteractionMessage instead of a post-data model and passes it unchanged to
     * fetchStickyReaction.
     */
    override suspend fun postReactionStickyForStream(
        postReactionStickyForStreamInitData: PostReactionStickyForStreamInitData?,
        reactionInteractionMessage: ReactionInteractionMessage?,
    ): Result2<BuzzActionResult> {
        return datasource.fetchStickyReaction(postReactionStickyForStreamInitData, reactionInteractionMessage)
    }

    /**
     * The first page's flow comes from firstResponseRepository and is returned as is, so any
     * Loading emission comes from that repository. Later pages use fetchNextFeedData below, which
     * calls the API directly.
     */
    override suspend fun fetchTrendFeed(buzzTrendFeedInitData: BuzzTrendFeedInitData?): Flow<Result2<FeedApiResponse>> {
        return firstResponseRepository.getRemoteBuzz(buzzTrendFeedInitData)
    }

    override suspend fun fetchNextFeedData(buzzTrendFeedInitData: BuzzTrendFeedInitData?): Flow<Result2<FeedApiResponse>> {
        return flow {
            emit(Result2.Loading())
            emit(datasource.fetchBuzzTrendFeed(buzzTrendFeedInitData))
        }
    }
}
