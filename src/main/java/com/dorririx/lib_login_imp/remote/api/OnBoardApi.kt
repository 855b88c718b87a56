package com.dorririx.lib_login_imp.remote.api

import com.dorririx.core_networking.Resource
import login.dto.OnBoardUserResponse
import login.request.OnBoardUserRequest

/**
 * The onboarding endpoint for a user who has not signed up.
 */
interface OnBoardApi {
    suspend fun onBoardUser(onBoardRequest: OnBoardUserRequest): Resource<OnBoardUserResponse>
}
