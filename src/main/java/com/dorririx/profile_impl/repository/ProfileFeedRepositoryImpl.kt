/*
 * Adapts a profile data source to the profile.data repository interface. Each observe method
 * returns a cold Flow which, on every collection, emits Result2.Loading and then the single
 * data-source result before it completes. Posting a reaction returns the data-source result
 * directly, with no loading step.
 */
package com.dorririx.profile_impl.repository

import app.profile.ProfileBaseInitData
import app.profile.ProfileEntityInitData
import app.state2.Result2
import com.selrofen.dorririx.bff_models.buzz.ReactionOnEntityApiResponse
import com.selrofen.dorririx.bff_models.buzz.ReactionOnEntityPostData
import com.selrofen.dorririx.bff_models.profile.ProfileFeedApiResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import profile.repository.ProfileRepository

/**
 * The constructor parameter and the implemented interface share the simple name ProfileRepository
 * but come from different packages.
 */
internal class ProfileFeedRepositoryImpl(private val datasource: ProfileRepository) :
    profile.data.ProfileRepository {
    override suspend fun observeProfileBase(profileBaseInitData: ProfileBaseInitData?): Flow<Result2<ProfileFeedApiResponse>> {
        return flow {
            emit(Result2.Loading())
            datasource.fetchProfile(profileBaseInitData).let { emit(it) }
        }
    }

    override suspend fun observeProfile(profileBaseInitData: ProfileBaseInitData?): Flow<Result2<ProfileFeedApiResponse>> {
        return flow {
            emit(Result2.Loading())
            // This differs from observeProfileBase only in calling refreshProfile instead of
            // fetchProfile; a null init data is passed on unchanged.
            datasource.refreshProfile(profileBaseInitData).let { emit(it) }
        }
    }

    override suspend fun postReactionOnEntity(
        profileEntityInitData: ProfileEntityInitData?,
        reactionOnEntityPostData: ReactionOnEntityPostData?
    ): Result2<ReactionOnEntityApiResponse> {
        return datasource.postReaction(profileEntityInitData, reactionOnEntityPostData)
    }

}
