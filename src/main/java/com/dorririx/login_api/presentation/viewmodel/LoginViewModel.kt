/*
 * Declares the OTP login contract for one email. A caller runs start() to get a live scope, then
 * calls the send, resend and verify operations, each returning a Flow of Resource results, and
 * stop() ends that scope. The V2 variants take the same email and terms fields plus a contact
 * detail and an action type.
 */
package com.dorririx.login_api.presentation.viewmodel

import app.state2.ViewModelScopeOwner
import com.dorririx.core_networking.Resource
import com.dorririx.login_api.domain.model.ResendOtp
import com.dorririx.login_api.domain.model.SendOtp
import com.dorririx.login_api.domain.model.VerifyOtp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

interface LoginViewModel : ViewModelScopeOwner {

    override var viewModelCoroutineScope: CoroutineScope?

    /**
     * Gives the view model a live scope; calls made after stop() need start() again.
     */
    fun start() {
        ViewModelScopeOwner.ViewModelScopeUtils.ensureViewModelScope(this)
    }

    /**
     * Cancels the scope and clears it, so running calls end and a later start() makes a new one.
     */
    fun stop() {
        ViewModelScopeOwner.ViewModelScopeUtils.cancelViewModelScope(this)
        viewModelCoroutineScope = null
    }

    /**
     * Checks the token for the given email, passing the nullable terms time and version along with
     * it.
     */
    suspend fun startVerifyOtp(
        emailId: String,
        token: String,
        termsAcceptTimeMs: Long?,
        termsVersion: String?
    ): Flow<Resource<VerifyOtp?>>

    suspend fun sendOtp(
        emailId: String,
        termsAcceptTimeMs: Long?,
        termsVersion: String?
    ): Flow<Resource<SendOtp?>>

    suspend fun startReSendOtpApi(
        emailId: String,
        termsAcceptTimeMs: Long?,
        termsVersion: String?
    ): Flow<Resource<ResendOtp?>>

    /**
     * Same result type as startVerifyOtp, with two extra nullable fields.
     */
    suspend fun startVerifyOtpV2Api(
        emailId: String,
        token: String,
        termsAcceptTimeMs: Long?,
        termsVersion: String?,
        contactDetail: String?,
        actionType: String?
    ): Flow<Resource<VerifyOtp?>>

    suspend fun startReSendOtpApiV2(
        emailId: String,
        termsAcceptTimeMs: Long?,
        termsVersion: String?,
        contactDetail: String?,
        actionType: String?
    ): Flow<Resource<ResendOtp?>>

    suspend fun sendOtpV2Api(
        emailId: String,
        termsAcceptTimeMs: Long?,
        termsVersion: String?,
        contactDetail: String?,
        actionType: String?
    ): Flow<Resource<SendOtp?>>

}
