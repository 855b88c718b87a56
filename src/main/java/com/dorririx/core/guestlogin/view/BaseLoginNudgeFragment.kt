package com.dorririx.core.guestlogin.view

import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import com.dorririx.common.guestlogin.viewmodels.LoginInterceptorViewModel
import com.dorririx.common.guestlogin2.LoginRequireAction
import com.dorririx.libBaseUi.BasePageFragment

abstract class BaseLoginNudgeFragment : BasePageFragment() {
    /**
     * Scoped to the activity, so this is the same instance LoginInterceptorOwner obtains in
     * requireLogin, and both see the same status codes.
     */
    val viewModel: LoginInterceptorViewModel by lazy { ViewModelProvider(requireActivity()).get(LoginInterceptorViewModel::class.java) }

    /** Runs block once the user is signed in, asking a guest to log in first. */
    fun openLogin(action: LoginRequireAction, block: () -> Unit = {}) {
        LoginInterceptorOwner(requireActivity()).requireLogin(action, block)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 15)
            // The view model then posts 105 or 106, which reaches the interceptor's observer.
            viewModel.onActivityResult(resultCode, data?.extras)
    }
}
