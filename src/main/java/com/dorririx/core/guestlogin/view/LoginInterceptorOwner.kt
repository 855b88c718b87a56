package com.dorririx.core.guestlogin.view

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.dorririx.core.helpers.LoginHelper
import com.dorririx.core.models.login.LoginRequest
import com.dorririx.core.guestlogin.viewmodels.LoginInterceptorViewModel
import com.dorririx.core.util.AppContext

/**
 * Runs block right away on 104, or after a 105 login success; fail and cancel only report and stop
 * observing.
 */
class LoginInterceptorOwner(val activity: FragmentActivity) : LoginInterceptor {

    private val successResult = "RESULT_SUCCESS"
    private val failResult = "RESULT_FAIL"
    private val cancelResult = "RESULT_CANCEL"
    private val viewModel: LoginInterceptorViewModel by lazy { ViewModelProvider(activity).get(LoginInterceptorViewModel::class.java) }
    override fun intercept(request: LoginRequest?, block: () -> Unit) {
        // Reset and drop earlier observers on the activity so repeated calls don't stack observers
        // or replay a stale code.
        viewModel.reset()
        viewModel.result?.removeObservers(activity)
        viewModel.result?.observe(activity, Observer {
            when (it) {
                // proceed
                104 -> {
                    // Block runs before the observer is removed.
                    block()
                    viewModel.result?.removeObservers(activity)
                }
                // open the login fragment
                101 -> {
                    // 103 is not handled here.
                    launchLoginActivity(request)
                }
                // login succeeded
                105 -> {
                    LoginHelper.onLoginSuccess()
                    block()
                    viewModel.result?.removeObservers(activity)
                    viewModel.reportLoginResult(successResult,request?.source?: null)
                }
                // login failed
                106 -> {
                    viewModel.result?.removeObservers(activity)
                    viewModel.reportLoginResult(failResult,request?.source?: null)
                }
                // login cancelled
                107 -> {
                    viewModel.result?.removeObservers(activity)
                    viewModel.reportLoginResult(cancelResult,request?.source?: null)
                }
            }
        })
        // Called after observe so the synchronous posts reach the observer.
        viewModel.checkLoginStatus(request)
    }
    private fun launchLoginActivity(request: LoginRequest?) {
        val loginScreen = LoginScreen.create(request)
        AppContext.addFragment(activity, loginScreen, true, -1, true )
    }
}
