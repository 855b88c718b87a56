/*
 * Connects an on-boarding screen to the shared login view model. The host first calls start to
 * register an OnBoardUserView. Code holding onBoardCallback then calls fetchOnBoardUserApi, which
 * collects the view model's on-boarding flow in the view model's coroutine scope and passes each
 * outcome to the registered view. Success passes the user details and headers to
 * setResultAndFinish, and an error reports failure without a message.
 */
package com.dorririx.lib_login_imp.view

import com.dorririx.core_networking.Resource
import com.dorririx.login_api.callback.OnBoardUserCallback
import com.dorririx.login_api.presentation.viewmodel.LoginSharedViewModel
import com.dorririx.login_api.presentation.views.OnBoardUserCommonView
import com.dorririx.login_api.presentation.views.OnBoardUserView
import kotlinx.coroutines.launch

class OnBoardUserCommonViewImpl(
    private val loginSharedViewModel: LoginSharedViewModel
) : OnBoardUserCommonView {

    private var view: OnBoardUserView? = null

    private fun onBoardUserApiInternal() {
        // When the view model exposes no coroutine scope, nothing is launched, so no request
        // starts and the view gets no callback.
        loginSharedViewModel.viewModelCoroutineScope?.launch {
            loginSharedViewModel.startOnBoardingUserApi()
                .collect { result ->
                    when (result) {
                        is Resource.Success -> {
                            view?.setResultAndFinish(
                                result.data?.loginUserDetails,
                                result.data?.loginHeaders
                            )
                        }
                        is Resource.Error -> {
                            view?.onBoardApiFailed(null)
                        }
                        Resource.Loading -> {
                            TODO()
                        }
                        is Resource.SuccessAndLoading -> {
                            TODO()
                        }
                        else -> view?.onBoardApiFailed(null)
                    }
                }
        }
    }

    override val onBoardCallback: OnBoardUserCallback by lazy {
        object : OnBoardUserCallback {
            override fun fetchOnBoardUserApi() {
                onBoardUserApiInternal()
            }
        }
    }

    /**
     * Call this before fetchOnBoardUserApi, because results that arrive while view is null are
     * dropped by the safe calls.
     */
    override fun start(onBoardUserView: OnBoardUserView) {
        view = onBoardUserView
    }
}
