package com.dorririx.lib_login_imp.remote.api

import com.dorririx.core_networking.Resource
import login.dto.ResendOtpDto
import login.dto.SendOtpDto
import login.dto.VerifyOtpDto
import login.request.ResendOtpRequest
import login.request.SendOtpRequest
import login.request.VerifyOtpRequest

/**
 * The email/phone OTP endpoints: send, resend and verify.
 */
interface OtpApi {
    suspend fun verifyOtp(verifyOtpRequest: VerifyOtpRequest): Resource<VerifyOtpDto>

    suspend fun resendOtp(resendOtpRequest: ResendOtpRequest): Resource<ResendOtpDto>

    suspend fun sendOtp(sendOtpRequest: SendOtpRequest): Resource<SendOtpDto>
}
