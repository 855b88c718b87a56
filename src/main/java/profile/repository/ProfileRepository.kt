/*
 * Suspending data source for profile screens. Fetch and refresh return the profile feed for the
 * given init data, and postReaction sends a reaction on an entity. Each call wraps its response in
 * Result2, and every parameter may be null.
 */
package profile.repository

import app.profile.ProfileBaseInitData
import app.profile.ProfileEntityInitData
import app.state2.Result2
import com.selrofen.dorririx.bff_models.buzz.ReactionOnEntityApiResponse
import com.selrofen.dorririx.bff_models.buzz.ReactionOnEntityPostData
import com.selrofen.dorririx.bff_models.profile.ProfileFeedApiResponse

interface ProfileRepository {
    suspend fun fetchProfile(
        profileBaseInitData: ProfileBaseInitData?
    ): Result2<ProfileFeedApiResponse>
    suspend fun refreshProfile(
        profileBaseInitData: ProfileBaseInitData?
    ): Result2<ProfileFeedApiResponse>
    suspend fun postReaction(
        profileEntityInitData: ProfileEntityInitData?,
        reactionOnEntityPostData: ReactionOnEntityPostData?
    ): Result2<ReactionOnEntityApiResponse>
}
