package com.dorririx.lib_login_imp.remote.api

import com.dorririx.core_networking.Resource
import login.dto.SignUpDto
import login.request.SignUpRequest

/**
 * The sign-up endpoint.
 */
interface SignupApi {
    suspend fun signUp(signUpRequest: SignUpRequest): Resource<SignUpDto>
}
