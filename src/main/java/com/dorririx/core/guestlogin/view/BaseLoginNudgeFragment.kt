package com.dorririx.core.guestlogin.view

import android.content.Intent
import androidx.collection.ArrayMap
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.dorririx.core.helpers.LoginHelper
import com.dorririx.core.helpers.tracking.analytics.AnalyticsTracker
import com.dorririx.core.models.login.LoginRequest
import com.dorririx.core.guestlogin.viewmodels.LoginInterceptorViewModel
import com.dorririx.libBaseUi.BaseFragment

abstract class BaseLoginNudgeFragment : BaseFragment() {
    /**
     * Scoped to the activity, so this is the same instance LoginInterceptorOwner obtains in
     * openLogin, and both see the same result codes.
     */
    val viewModel: LoginInterceptorViewModel by lazy { ViewModelProvider(requireActivity()).get(LoginInterceptorViewModel::class.java) }
    private fun observeLoginResult(request: LoginRequest?) {
        // Reset to -1 before observing, because LiveData hands its current value to a new
        // observer; a leftover 105 or 106 would otherwise fire at once.
        viewModel.reset()
        viewModel.result?.removeObservers(viewLifecycleOwner)
        viewModel.result?.observe(viewLifecycleOwner, Observer {
            if(!isFragmentReady()) {
                return@Observer
            }
            when (it) {
                // open the login screen
                103 -> {
                    launchLoginScreen(request?.source)
                }
                // login succeeded
                105 -> {
                    viewModel.result?.removeObservers(viewLifecycleOwner)
                }
                // login failed
                106 -> {
                    viewModel.result?.removeObservers(viewLifecycleOwner)
                }
            }
        })
    }
    private fun trackLoginRequest(source : String?) {
        val properties = ArrayMap<String, String?>()
        properties["login_action_source"] = source
        AnalyticsTracker.track("login_requested", properties)
    }

    fun openLogin(request: LoginRequest? ){

        // Observe first: intercept posts 103 synchronously through checkLoginStatus, and only this
        // observer acts on 103.
        observeLoginResult(request)
        val interceptor = LoginInterceptorOwner(requireActivity())

        interceptor.intercept(request, {})

    }

    fun launchLoginScreen(source : String?) {
        trackLoginRequest(source)
        val intent = LoginHelper.getLoginIntent(requireContext())
        // Request code 15 must match the check in onActivityResult.
        intent.putExtra("request_code", 15)
        intent.putExtra("show_back_icon", false)
        startActivityForResult(intent, 15)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 15)
            // The view model then posts 105 or 106, which reaches this fragment's and the
            // interceptor's observers.
            viewModel.handleActivityResult(resultCode)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
