/*
 * Declares suspending authentication calls that are keyed by email, each returning a Resource
 * around an OTP-related DTO. Most of them also take an optional terms-acceptance time and terms
 * version.
 */
package auth.api

import com.dorririx.core_networking.Resource
import login.dto.ResendOtpDto
import login.dto.SendOtpDto
import login.dto.VerifyOtpDto

interface AuthApi{
    suspend fun registerUser(emailId: String, token: String, termsAcceptTimeMs: Long?, termsVersion: String?, isV2Api: Boolean, contactDetail: String?, actionType: String?): Resource<VerifyOtpDto>
    suspend fun getTermsStatus(emailId: String, termsAcceptTimeMs: Long?, termsVersion: String?) : Resource<ResendOtpDto>
    suspend fun registerUserWithToken(emailId: String, token: String, termsAcceptTimeMs: Long?, termsVersion: String?): Resource<VerifyOtpDto>
    /**
     * The V2 calls add an isV2Api flag, an optional contact detail and an optional action type to
     * the base email and terms arguments.
     */
    suspend fun sendOtpV2(
            emailId: String,
            termsAcceptTimeMs: Long?,
            termsVersion: String?,
            isV2Api: Boolean,
            contactDetail: String?,
            actionType: String?
    ): Resource<SendOtpDto>

    /**
     * This call returns a ResendOtpDto, the same type as getTermsStatus, not the VerifyOtpDto that
     * the register calls return.
     */
    suspend fun verifyOtpV2(
            emailId: String,
            termsAcceptTimeMs: Long?,
            termsVersion: String?,
            isV2Api: Boolean,
            contactDetail: String?,
            actionType: String?
    ): Resource<ResendOtpDto>

    suspend fun sendOtp(
            emailId: String,
            termsAcceptTimeMs: Long?,
            termsVersion: String?
    ): Resource<SendOtpDto>
}
