/*
 * Turns the flat sign-up arguments into a nested SignUpRequest, sends it through SignupApi.signUp
 * and returns that Resource unchanged. Name, email, token, gender, age range and gpid go into
 * SignUpInfo, while the terms acceptance time and version go into OtherInfo. No state is kept
 * between calls.
 */
package auth.remote

import com.dorririx.core_networking.Resource
import com.dorririx.lib_login_imp.remote.api.SignupApi
import auth.api.ProfileSignUpApi
import login.dto.SignUpDto
import login.request.OtherInfo
import login.request.SignUpInfo
import login.request.SignUpRequest

class SignUpRepositoryImpl (
    private val signUpApi: SignupApi,
): ProfileSignUpApi {
    override suspend fun signUpProfile(
        name: String,
        emailId: String,
        token: String,
        gender: String,
        ageRange: String,
        gpid: String?,
        termsAcceptTimeMs: Long?,
        termsVersion: String?
    ): Resource<SignUpDto> {
        // Each argument goes to SignUpInfo's short field name, for example name to nm and token to
        // tkn. A null gpid is passed on as is.
        val signUpInfo = SignUpInfo(
            nm = name,
            emId = emailId,
            tkn = token,
            gen = gender,
            agr = ageRange,
            gpid = gpid)
        val otherInfo =OtherInfo(
            termsAcceptTimeMs = termsAcceptTimeMs,
            termsVersion = termsVersion
        )
        return signUpApi.signUp(
            signUpRequest = SignUpRequest(
                userInfo = signUpInfo,
                otherInfo =  otherInfo
            )
        )
    }
}
