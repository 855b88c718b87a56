/*
 * Wraps three OTP login steps (resend, send and verify) as cold flows over an injected AuthApi.
 * Each public method returns a flow that, once collected, emits Loading and then the single result
 * of a private helper. The helper picks a V2 or a legacy repository call by isV2Api and maps the
 * payload to a login_api domain model. The repository is the only shared state and no call order
 * is required. Because the flows are cold, every collection repeats the network call.
 */
package com.dorririx.lib_login_imp.domain.usecases

import auth.api.AuthApi
import com.dorririx.core_networking.Resource
import com.dorririx.login_api.domain.model.ResendOtp
import com.dorririx.login_api.domain.model.SendOtp
import com.dorririx.login_api.domain.model.VerifyOtp
import login.dto.toResendOtp
import login.dto.toSendOtp
import login.dto.toVerifyOtp
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Holds no state besides the repository, so one instance can serve any number of concurrent flows.
 */
class LoginUseCase(private val loginRepository: AuthApi) {
    // Emits Loading first, then the mapped repository result.
    suspend fun resendOtp(
        emailId: String,
        termsAcceptTimeMs: Long?,
        termsVersion: String?,
        isV2Api: Boolean = false,
        contactDetail: String? = null,
        actionType: String? = null,
    ): Flow<Resource<ResendOtp?>> = flow {
        // Loading goes out before the suspending call, so collectors see it immediately. If the
        // repository call throws, the exception reaches the collector after Loading and no second
        // value is emitted.
        emit(Resource.Loading)
        emit(
            resendOtpInternal(
                emailId,
                termsAcceptTimeMs,
                termsVersion,
                isV2Api,
                contactDetail,
                actionType,
            ),
        )
    }

    /**
     * With isV2Api true all six arguments are forwarded. With false only emailId and the two terms
     * fields are sent, so contactDetail and actionType are silently dropped.
     */
    private suspend fun resendOtpInternal(
        emailId: String,
        termsAcceptTimeMs: Long?,
        termsVersion: String?,
        isV2Api: Boolean,
        contactDetail: String?,
        actionType: String?,
    ): Resource<ResendOtp?> =
        if (isV2Api) {
            // isV2Api is always true inside this branch, so the forwarded flag never carries
            // false.
            loginRepository.verifyOtpV2(
                emailId,
                termsAcceptTimeMs,
                termsVersion,
                isV2Api,
                contactDetail,
                actionType,
            )
                .map { result ->
                    result?.toResendOtp()
                }
        } else {
            // A null payload stays null, which is why the return type is Resource<ResendOtp?>.
            loginRepository.getTermsStatus(emailId, termsAcceptTimeMs, termsVersion)
                .map { result ->
                    result?.toResendOtp()
                }
        }

    /**
     * Same two-emission shape as resendOtp, with defaults that select the legacy path when only
     * the first three arguments are given.
     */
    suspend fun sendOtp(
        emailId: String,
        termsAcceptTimeMs: Long?,
        termsVersion: String?,
        isV2Api: Boolean = false,
        contactDetail: String? = null,
        actionType: String? = null,
    ): Flow<Resource<SendOtp?>> = flow {
        emit(Resource.Loading)
        emit(
            sendOtpInternal(
                emailId,
                termsAcceptTimeMs,
                termsVersion,
                isV2Api,
                contactDetail,
                actionType,
            ),
        )
    }

    private suspend fun sendOtpInternal(
        emailId: String,
        termsAcceptTimeMs: Long?,
        termsVersion: String?,
        isV2Api: Boolean,
        contactDetail: String?,
        actionType: String?,
    ): Resource<SendOtp?> =
        if (isV2Api) {
            // The result is converted with toSendOtp; a null payload passes through as null.
            loginRepository.sendOtpV2(
                emailId,
                termsAcceptTimeMs,
                termsVersion,
                isV2Api,
                contactDetail,
                actionType,
            )
                .map { result ->
                    result?.toSendOtp()
                }
        } else {
            // The legacy send takes no contact detail or action type.
            loginRepository.sendOtp(emailId, termsAcceptTimeMs, termsVersion)
                .map { result ->
                    result?.toSendOtp()
                }
        }

    /**
     * token is the only extra input compared with sendOtp, and both the V2 and legacy branches
     * forward it.
     */
    suspend fun verifyOtp(
        emailId: String,
        token: String,
        termsAcceptTimeMs: Long?,
        termsVersion: String?,
        isV2Api: Boolean = false,
        contactDetail: String? = null,
        actionType: String? = null,
    ): Flow<Resource<VerifyOtp?>> = flow {
        emit(Resource.Loading)
        emit(
            verifyOtpInternal(
                emailId,
                token,
                termsAcceptTimeMs,
                termsVersion,
                isV2Api,
                contactDetail,
                actionType,
            ),
        )
    }

    private suspend fun verifyOtpInternal(
        emailId: String,
        token: String,
        termsAcceptTimeMs: Long?,
        termsVersion: String?,
        isV2Api: Boolean,
        contactDetail: String?,
        actionType: String?,
    ): Resource<VerifyOtp?> =
        if (isV2Api) {
            // The V2 verification passes the token together with all the contact fields.
            loginRepository.registerUser(
                emailId,
                token,
                termsAcceptTimeMs,
                termsVersion,
                isV2Api,
                contactDetail,
                actionType,
            )
                .map { result ->
                    result?.toVerifyOtp()
                }
        } else {
            // The legacy verification sends only the email, the token and the terms fields.
            loginRepository.registerUserWithToken(
                emailId,
                token,
                termsAcceptTimeMs,
                termsVersion,
            )
                .map { result ->
                    result?.toVerifyOtp()
                }
        }
}
