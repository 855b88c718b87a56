/*
 * Maps the AuthApi calls onto OtpApi. Each override packs its arguments into a request object and
 * returns the OtpApi call's Resource unchanged, so failures surface only through that Resource.
 * Methods returning VerifyOtpDto build a VerifyOtpRequest for verifyOtp. Methods returning
 * SendOtpDto build a SendOtpRequest for sendOtp. Methods returning ResendOtpDto build a
 * ResendOtpRequest for resendOtp. The class keeps no state of its own, so the calls are
 * independent and need no set order.
 */
package auth.remote

import com.dorririx.core_networking.Resource
import com.dorririx.lib_login_imp.remote.api.OtpApi
import auth.api.AuthApi
import login.dto.ResendOtpDto
import login.dto.SendOtpDto
import login.dto.VerifyOtpDto
import login.request.ResendOtpRequest
import login.request.SendOtpRequest
import login.request.VerifyOtpRequest

/**
 * The injected OtpApi is the only collaborator, so passing in a fake OtpApi is enough to exercise
 * every method here.
 */
class LoginRepositoryImpl (
    private val loginApi: OtpApi
): AuthApi {
    override suspend fun registerUser(
        emailId: String,
        token: String,
        termsAcceptTimeMs: Long?,
        termsVersion: String?,
        isV2Api: Boolean,
        contactDetail: String?,
        actionType: String?
    ): Resource<VerifyOtpDto> {
        // The token is sent in the request's token field. contactDetail and actionType are
        // forwarded, including null.
        return loginApi.verifyOtp(
            VerifyOtpRequest(
                emailId = emailId,
                token = token,
                termsAcceptTimeMs = termsAcceptTimeMs,
                termsVersion = termsVersion,
                contactDetail = contactDetail,
                actionType = actionType
            )
        )
    }

    /**
     * Goes through resendOtp with only the email and terms fields. Any other ResendOtpRequest
     * fields keep their default values.
     */
    override  suspend fun getTermsStatus(
        emailId: String,
        termsAcceptTimeMs: Long?,
        termsVersion: String?
    ): Resource<ResendOtpDto> {
        return loginApi.resendOtp(
            ResendOtpRequest(
                emailId = emailId,
                termsAcceptTimeMs = termsAcceptTimeMs,
                termsVersion = termsVersion
            )
        )
    }

    /**
     * Makes the same verifyOtp call as registerUser, but without contactDetail and actionType,
     * which keep VerifyOtpRequest's defaults.
     */
    override suspend fun registerUserWithToken(emailId: String, token: String, termsAcceptTimeMs: Long?, termsVersion: String?): Resource<VerifyOtpDto> {
        return loginApi.verifyOtp(
            VerifyOtpRequest(
                emailId = emailId,
                token = token,
                termsAcceptTimeMs = termsAcceptTimeMs,
                termsVersion = termsVersion
            )
        )

    }

    /**
     * Unlike sendOtp, also fills contactDetail and actionType in the SendOtpRequest, passing null
     * through when given.
     */
    override  suspend fun sendOtpV2(
        emailId: String,
        termsAcceptTimeMs: Long?,
        termsVersion: String?,
        isV2Api: Boolean,
        contactDetail :String?,
        actionType :String?
    ): Resource<SendOtpDto> {
        return loginApi.sendOtp(
            SendOtpRequest(
                emailId = emailId,
                termsAcceptTimeMs = termsAcceptTimeMs,
                termsVersion = termsVersion,
                contactDetail = contactDetail,
                actionType = actionType
            )
        )
    }

    /**
     * Calls resendOtp rather than verifyOtp and returns ResendOtpDto. It matches getTermsStatus
     * except that it also forwards contactDetail and actionType.
     */
    override  suspend fun verifyOtpV2(
        emailId: String,
        termsAcceptTimeMs: Long?,
        termsVersion: String?,
        isV2Api: Boolean,
        contactDetail :String?,
        actionType :String?
    ): Resource<ResendOtpDto> {
        return loginApi.resendOtp(
            ResendOtpRequest(
                emailId = emailId,
                termsAcceptTimeMs = termsAcceptTimeMs,
                termsVersion = termsVersion,
                contactDetail = contactDetail,
                actionType = actionType
            )
        )
    }

    /**
     * Sends only the email and terms fields, so contactDetail and actionType keep SendOtpRequest's
     * defaults.
     */
    override suspend fun sendOtp(
        emailId: String,
        termsAcceptTimeMs: Long?,
        termsVersion: String?
    ): Resource<SendOtpDto> {
        return loginApi.sendOtp(
            SendOtpRequest(
                emailId = emailId,
                termsAcceptTimeMs = termsAcceptTimeMs,
                termsVersion = termsVersion
            )
        )
    }


}
