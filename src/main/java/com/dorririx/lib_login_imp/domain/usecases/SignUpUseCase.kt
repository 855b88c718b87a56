/*
 * Wraps the profile sign-up call in a flow. The flow emits Loading first and then the result of
 * ProfileSignUpApi, with its payload mapped to SignUp.
 */
package com.dorririx.lib_login_imp.domain.usecases

import auth.api.ProfileSignUpApi
import com.dorririx.core_networking.Resource
import com.dorririx.login_api.domain.model.SignUp
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import login.dto.toSignUp

class SignUpUseCase(private val signUpRepository: ProfileSignUpApi) {
	suspend fun signUp(name: String,
	                   emailId: String,
	                   token: String,
	                   gender: String,
	                   ageRange: String,
	                   gpid : String?,
	                   termsAcceptTimeMs: Long?,
	                   termsVersion: String?) : Flow<Resource<SignUp?>>{
		 return flow{
			    // Collectors get Loading before the network call starts, so exactly two values
			    // reach them, in this order.
			    emit(Resource.Loading)
			    emit(signUpInternal(name, emailId, token, gender, ageRange, gpid, termsAcceptTimeMs, termsVersion))
		 }
	}

	private suspend fun signUpInternal( 	name: String,
		emailId: String,
		token: String,
		gender: String,
		ageRange: String,
		gpid : String?,
		termsAcceptTimeMs: Long?,
		termsVersion: String?) : Resource<SignUp?>{
		// All arguments go to the API unchanged and in the same order, including nullable gpid and
		// terms fields; a null payload stays null after the mapping.
		val resource = signUpRepository.signUpProfile(name, emailId, token, gender, ageRange, gpid, termsAcceptTimeMs, termsVersion)
		return resource.map { it?.toSignUp() }

	}
}
