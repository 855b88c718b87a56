/*
 * Declares the profile data contract: two suspending calls that return flows of Result2-wrapped
 * profile feed responses, and one suspending call that posts a reaction on an entity.
 */
package profile.data

import app.profile.ProfileBaseInitData
import app.profile.ProfileEntityInitData
import app.state2.Result2
import com.selrofen.dorririx.bff_models.buzz.ReactionOnEntityApiResponse
import com.selrofen.dorririx.bff_models.buzz.ReactionOnEntityPostData
import com.selrofen.dorririx.bff_models.profile.ProfileFeedApiResponse
import kotlinx.coroutines.flow.Flow

interface ProfileRepository {
    suspend fun observeProfileBase(profileBaseInitData: ProfileBaseInitData?):
            Flow<Result2<ProfileFeedApiResponse?>>
    suspend fun observeProfile(profileBaseInitData: ProfileBaseInitData?):
            Flow<Result2<ProfileFeedApiResponse?>>

    /**
     * Unlike the observe methods, this returns a single Result2 rather than a flow, and both
     * arguments may be null.
     */
    suspend fun postReactionOnEntity(profileEntityInitData: ProfileEntityInitData?,
                                    reactionOnEntityPostData: ReactionOnEntityPostData?):
            Result2<ReactionOnEntityApiResponse>
}
