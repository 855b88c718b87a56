package com.dorririx.ai_creation_impl.repository

import com.selrofen.dorririx.bff_models.ai_creation.PostCraftScreenRequest
import com.selrofen.dorririx.bff_models.ai_creation.PostCraftScreenResponse
import app.state2.Result2

/**
 * Passes null for syteVoRequestData; the Result2 from the call is returned unchanged.
 */
internal suspend fun SyteVoRepositoryImpl.postEditOnCraftScreen(
    postCraftScreenRequest: PostCraftScreenRequest
): Result2<PostCraftScreenResponse?> {
    return this.callPostCraftScreenRequest(
        syteVoRequestData = null,
        postCraftScreenRequest = postCraftScreenRequest
    )
}
