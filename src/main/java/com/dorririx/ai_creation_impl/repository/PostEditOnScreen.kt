package com.dorririx.ai_creation_impl.repository

import com.selrofen.dorririx.bff_models.ai_creation.PostEditScreenRequest
import com.selrofen.dorririx.bff_models.ai_creation.PostEditScreenResponse
import app.state2.Result2

/**
 * Passes null for syteVoRequestData; the Result2 from the call is returned unchanged.
 */
internal suspend fun SyteVoRepositoryImpl.postEditOnScreen(
    postEditScreenRequest: PostEditScreenRequest
): Result2<PostEditScreenResponse?> {
    return this.callPostEditScreenRequest(
        syteVoRequestData = null,
        postEditScreenRequest = postEditScreenRequest
    )
}
