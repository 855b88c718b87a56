/*
 * Contract for posting a reaction on an entity and fetching a commerce list. Both calls suspend
 * and return one Result2 whose payload may be null.
 */
package app.buzz

import com.selrofen.dorririx.bff_models.buzz.CommerceListResponse
import com.selrofen.dorririx.bff_models.buzz.ReactionOnEntityApiResponse
import com.selrofen.dorririx.bff_models.buzz.ReactionOnEntityPostData
import io.PostReactionOnEntityInitData
import io.ProductDetailsInitData
import app.state2.Result2

interface ReactionRepository{
    suspend fun postReactionOnEntity(
        postReactionOnEntityInitData: PostReactionOnEntityInitData?,
        reactionOnEntityPostData: ReactionOnEntityPostData?
    ): Result2<ReactionOnEntityApiResponse?>
    suspend fun fetchCommerceList(initData: ProductDetailsInitData): Result2<CommerceListResponse?>
}
