/*
 * Connects a user-info screen to UserInfoViewModel. start registers the UserInfoView. onSubmit
 * from userInfoCallback then collects the view model's user-info flow in its coroutine scope and
 * maps Loading, Success and Error to showLoader, userInfoUpdateSuccess and userInfoUpdateFailed on
 * that view.
 */
package com.dorririx.lib_login_imp.view

import com.dorririx.core_networking.Resource
import com.dorririx.login_api.callback.UserInfoCallback
import com.dorririx.login_api.presentation.viewmodel.UserInfoViewModel
import com.dorririx.login_api.presentation.views.UserInfoCommonView
import com.dorririx.login_api.presentation.views.UserInfoView
import kotlinx.coroutines.launch

class UserInfoCommonViewImpl(
    private val userInfoViewModel: UserInfoViewModel
) : UserInfoCommonView {

    private var view: UserInfoView? = null

    private fun userInfoApiInternal() {
        // When the view model has no coroutine scope, nothing is launched, so onSubmit has no
        // visible effect.
        userInfoViewModel.viewModelCoroutineScope?.launch {
            userInfoViewModel.startUserInfoApi()
                .collect { result ->
                    when (result) {
                        is Resource.Success -> {
                            view?.userInfoUpdateSuccess()
                        }
                        is Resource.Error -> {
                            view?.userInfoUpdateFailed()
                        }
                        Resource.Loading -> {
                            view?.showLoader()
                        }
                        is Resource.SuccessAndLoading -> {
                            TODO()
                        }

                        else -> {
                            view?.userInfoUpdateFailed()
                        }
                    }
                }
        }
    }


    /**
     * Built on first access and then reused, so repeated reads return the same callback instance.
     */
    override val userInfoCallback: UserInfoCallback by lazy {
        object : UserInfoCallback {
            override fun onSubmit() {
                userInfoApiInternal()
            }

            override fun onGenderSelected(gender: String) {
                TODO("Not yet implemented")
            }
        }
    }

    /**
     * Results that arrive before a view is registered here are dropped by the safe calls.
     */
    override fun start(userInfoView: UserInfoView) {
        view = userInfoView
    }
}
