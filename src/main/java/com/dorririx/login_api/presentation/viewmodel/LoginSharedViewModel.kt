package com.dorririx.login_api.presentation.viewmodel

import app.state2.ViewModelScopeOwner
import com.dorririx.core_networking.Resource
import com.dorririx.login_api.config.OnBoardUserConfig
import com.dorririx.login_api.domain.model.SignUp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

/**
 * Holds values shared between the sign-up and onboarding calls. Every field is nullable, so
 * readers must handle a value that is not yet set.
 */
interface LoginSharedViewModel : ViewModelScopeOwner {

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

    var ageRange: String?

    var userGender: String?

    suspend fun startOnBoardApi(onboardUserConfig: OnBoardUserConfig): Flow<Resource<SignUp?>>

    suspend fun startSignUpApi(gpid: String?): Flow<Resource<SignUp?>>

    var emailId: String?

    var userName: String?

    var otp: String?

    var termsVersion: String?

    var termsAcceptTimeMs: Long?
}
