package aicreationrepository

import app.state2.Result2
import com.selrofen.dorririx.bff_models.ai_creation.PostCraftScreenRequest
import com.selrofen.dorririx.bff_models.ai_creation.PostCraftScreenResponse
import com.selrofen.dorririx.bff_models.ai_creation.PostEditScreenRequest
import com.selrofen.dorririx.bff_models.ai_creation.PostEditScreenResponse
import com.selrofen.dorririx.bff_models.ai_creation.PreCraftScreenResponse
import com.selrofen.dorririx.bff_models.ai_creation.PreEditScreenResponse
import model.AiCreationRequestData

/**
 * The AI creation (SyteVo) server's four calls: the pre-craft and pre-edit screens' data and the
 * posts of the craft and edit choices. A null answer body parses to a null data value.
 */
interface SyteVoRepository {
    suspend fun getPreCraftResponse(syteVoRequestData: AiCreationRequestData?): Result2<PreCraftScreenResponse?>
    suspend fun getPreEditResponse(syteVoRequestData: AiCreationRequestData?): Result2<PreEditScreenResponse?>
    suspend fun callPostCraftScreenRequest(
        syteVoRequestData: AiCreationRequestData?,
        postCraftScreenRequest: PostCraftScreenRequest
    ): Result2<PostCraftScreenResponse?>
    suspend fun callPostEditScreenRequest(
        syteVoRequestData: AiCreationRequestData?,
        postEditScreenRequest: PostEditScreenRequest
    ): Result2<PostEditScreenResponse?>
}
