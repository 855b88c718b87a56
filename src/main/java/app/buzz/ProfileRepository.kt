/*
 * Contract for profile network work. Posting a reaction returns a single Result2, while fetching
 * the feed suspends and then yields a Flow of Result2 values that carry commerce lists.
 */
package app.buzz

import com.selrofen.dorririx.bff_models.buzz.CommerceListResponse
import com.selrofen.dorririx.bff_models.buzz.ReactionOnEntityApiResponse
import com.selrofen.dorririx.bff_models.buzz.ReactionOnEntityPostData
import io.PostReactionOnEntityInitData
import io.ProductDetailsInitData
import app.state2.Result2
import kotlinx.coroutines.flow.Flow

interface ProfileRepository{
    suspend fun postProfileReaction(
        profileEntityInitData: PostReactionOnEntityInitData?,
        reactionOnEntityPostData: ReactionOnEntityPostData?
    ): Result2<ReactionOnEntityApiResponse?>
    suspend fun fetchProfileFeed(initData: ProductDetailsInitData): Flow<Result2<CommerceListResponse?>>
}
