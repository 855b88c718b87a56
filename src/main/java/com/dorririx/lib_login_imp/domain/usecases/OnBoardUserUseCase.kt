/*
 * Turns an onboarding config into a request, sends it through OnBoardApi, and emits the result as
 * a SignUp resource.
 */
package com.dorririx.lib_login_imp.domain.usecases

import auth.api.OnBoardApi
import com.dorririx.core_networking.Resource
import com.dorririx.login_api.config.OnBoardUserConfig
import com.dorririx.login_api.domain.model.SignUp
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import login.dto.toSignUp
import login.request.OnBoardUserRequest

class OnBoardUserUseCase(private val onBoardUserRepository: OnBoardApi){

	/**
	 * The flow is cold, so the request is built and sent only when it is collected, and then it
	 * emits one value with no Loading state first.
	 */
	suspend fun onBoardUser(onboardUserConfig: OnBoardUserConfig) : Flow<Resource<SignUp?>> = flow{
		val request = OnBoardUserRequest()
		request.guestId = onboardUserConfig.guestId
		request.gpid = onboardUserConfig.gpid
		request.termsAcceptTimeMs = onboardUserConfig.termsAcceptTimeMs
		request.termsVersion = onboardUserConfig.termsVersion
		request.ageRange = onboardUserConfig.ageRange

		val response = onBoardUserRepository.onBoard(request)

		// A null payload stays null because of the safe call; otherwise toSignUp converts it.
		emit(response.map {
			it?.toSignUp()
		})
	}
}
