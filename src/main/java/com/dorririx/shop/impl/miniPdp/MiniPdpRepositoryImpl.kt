/*
 * Adapts a reaction data source to the profile repository interface. Posting a reaction is
 * forwarded unchanged and returns the source's single result. Fetching the feed is wrapped in a
 * flow that reports loading before the fetched result.
 */
package com.dorririx.shop.impl.miniPdp

import app.buzz.ProfileRepository
import app.buzz.ReactionRepository
import app.state2.Result2
import com.selrofen.dorririx.bff_models.buzz.CommerceListResponse
import com.selrofen.dorririx.bff_models.buzz.ReactionOnEntityApiResponse
import com.selrofen.dorririx.bff_models.buzz.ReactionOnEntityPostData
import io.PostReactionOnEntityInitData
import io.ProductDetailsInitData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class MiniPdpRepositoryImpl(
    private val dataSource: ReactionRepository,
) :
    ProfileRepository {
    override suspend fun postProfileReaction(
        profileEntityInitData: PostReactionOnEntityInitData?,
        reactionOnEntityPostData: ReactionOnEntityPostData?
    ): Result2<ReactionOnEntityApiResponse?> = dataSource.postReactionOnEntity(profileEntityInitData, reactionOnEntityPostData)

    /**
     * The flow is cold, so nothing is fetched until it is collected, and each new collection emits
     * Loading and runs the fetch again.
     */
    override suspend fun fetchProfileFeed(initData: ProductDetailsInitData): Flow<Result2<CommerceListResponse?>> = flow {
        emit(Result2.Loading())
        emit(dataSource.fetchCommerceList(initData))
    }
}
