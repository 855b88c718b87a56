/*
 * Drives a sign-up screen through the shared login view model. start fills the SignupView from
 * signUpConfig and starts the view model. As the user edits the form, the LoginSignUpCallback
 * writes name, age range and gender into the view model. A sign-up click validates those three
 * values, logs an engagement event and collects the sign-up flow, whose states show or hide the
 * view's loader. A success that carries user details finishes the view with them, and stop stops
 * the view model.
 */
package com.dorririx.lib_login_imp.view

import com.dorririx.core_networking.Resource
import com.dorririx.login_api.analytics.SignUpEventLogger
import com.dorririx.login_api.callback.LoginSignUpCallback
import com.dorririx.login_api.config.SignUpConfig
import com.dorririx.login_api.presentation.viewmodel.LoginSharedViewModel
import com.dorririx.login_api.presentation.views.SignupCommonView
import com.dorririx.login_api.presentation.views.SignupView
import java.util.Locale
import kotlinx.coroutines.launch

class SignupCommonViewImp(
    private val loginSharedViewModel: LoginSharedViewModel,
    private val signUpEventLogger: SignUpEventLogger
) : SignupCommonView {

    /**
     * The callback object is built on the first read of loginSignUpCallback and then reused, so
     * every caller gets one instance writing into the same view model fields.
     */
    private val loginSignUpCallbackHolder = lazy {
        object : LoginSignUpCallback {
            override fun onNameTextChange(name: String) {
                loginSharedViewModel.userName = name
            }

            override fun onSignUpClick() {
                startSignUpApi()
            }

            override fun onAgeRangeSelected(age: String) {
                loginSharedViewModel.ageRange = age
            }

            override fun onGenderSelected(gender: String) {
                // Gender is lower-cased with the root locale so the stored value does not depend
                // on the device language; for example "Female" is stored as "female".
                loginSharedViewModel.userGender = gender.lowercase(Locale.ROOT)
            }
        }
    }
    private var view: SignupView? = null

    /**
     * Assign this before start, since start passes it to fill and each sign-up click reads its
     * gpid.
     */
    override var signUpConfig: SignUpConfig = SignUpConfig()
    override val loginSignUpCallback: LoginSignUpCallback
        get() = loginSignUpCallbackHolder.value


    override fun start(signupView: SignupView) {
        view = signupView
        view?.fill(signUpConfig)
        loginSharedViewModel.start()
    }

    override fun stop() {
        loginSharedViewModel.stop()
    }

    /**
     * Checks name, then age range, then gender, and stops at the first null or empty value,
     * showing only that value's toast; it returns true only when all three are non-empty.
     */
    private fun validateInputs(): Boolean {
        if ((loginSharedViewModel.userName.isNullOrEmpty())) {
            view?.showShortToast("Please enter your Name")
            return false
        }
        if ((loginSharedViewModel.ageRange.isNullOrEmpty())) {
            view?.showShortToast("Please select Age Range")
            return false
        }
        if ((loginSharedViewModel.userGender.isNullOrEmpty())) {
            view?.showShortToast("Please select Gender")
            return false
        }
        return true
    }

    private fun startSignUpApi() {
        if (validateInputs()) {
            // The event is logged after validation passes and before the request starts, so it is
            // recorded even if the request later fails.
            signUpEventLogger.logEngagementEvent(
                loginSharedViewModel.ageRange,
                loginSharedViewModel.userGender,
                loginSharedViewModel.userName
            )
            loginSharedViewModel.viewModelCoroutineScope?.launch {
                loginSharedViewModel.startSignUpApi(signUpConfig.gpid)
                    .collect { result ->
                        when (result) {
                            is Resource.Success -> {
                                view?.hideLoader()
                                // A success without user details hides the loader but leaves the
                                // view open.
                                if (result.data?.loginUserDetails != null) {
                                    view?.setResultAndFinish(
                                        result.data?.loginUserDetails!!,
                                        result.data?.loginHeaders
                                    )
                                }
                            }
                            is Resource.Error -> {
                                // An error only hides the loader, and this code shows no message
                                // for it.
                                view?.hideLoader()
                            }
                            Resource.Loading -> {
                                view?.showLoader()
                            }
                            is Resource.SuccessAndLoading -> {
                                view?.showLoader()
                            }
                        }
                    }
            }
        }
    }
}
