/*
 * Gates an action behind login through the activity-scoped view model's loginStatus LiveData. If
 * the action needs login, requireLogin resets the status, swaps in one observer for this activity
 * and then asks the view model to resolve the status. A not-logged-in status opens a nudge sheet,
 * and the sheet's callback feeds its outcome back to the view model as an activity result.
 */
package com.dorririx.core.guestlogin.view

import android.app.Activity
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.dorririx.common.constants.BasicCallBack
import com.dorririx.common.guestlogin.viewmodels.LoginInterceptorViewModel
import com.dorririx.common.guestlogin2.LoginActionMarker
import com.dorririx.common.guestlogin2.LoginRequireAction
import com.dorririx.loginImpl.di.LoginComponentHolder

/**
 * Runs block right away for a signed-in user (104), or after a login started from the nudge
 * succeeds (105); a cancelled login (106) only reports and stops observing.
 */
class LoginInterceptorOwner(val activity: FragmentActivity) : LoginActionMarker {

    private val successResult = "RESULT_SUCCESS"
    private val cancelResult = "RESULT_CANCEL"
    private val viewModel: LoginInterceptorViewModel by lazy { ViewModelProvider(activity).get(LoginInterceptorViewModel::class.java) }

    fun requireLogin(action: LoginRequireAction, block: () -> Unit) {
        // Actions that need no login skip the view model entirely, so no observer is registered
        // for them.
        if (!action.isLoginRequired()) {
            block()
            return
        }
        viewModel.resetStatus()
        // Removing earlier observers means only the newest requireLogin call on this activity
        // reacts, and a block still pending from an earlier call is dropped.
        viewModel.loginStatus.removeObservers(activity)
        viewModel.loginStatus.observe(activity, Observer {
            when (it) {
                // proceed
                LoginInterceptorViewModel.LOGGED_IN -> {
                    block()
                    viewModel.loginStatus.removeObservers(activity)
                }
                // open the login nudge
                LoginInterceptorViewModel.NOT_LOGGED_IN -> {
                    launchLoginNudge(action)
                }
                // login succeeded
                LoginInterceptorViewModel.LOGGED_IN_START_FOLLOW -> {
                    // The view model's response is copied into the action before block runs, so
                    // block can read it from resultArgs.
                    action.resultArgs = viewModel.response
                    block()
                    viewModel.loginStatus.removeObservers(activity)
                    viewModel.trackLoginNudgeResult(successResult, action.actionType)
                }
                // login cancelled
                LoginInterceptorViewModel.FOLLOW_CANCELLED -> {
                    viewModel.loginStatus.removeObservers(activity)
                    viewModel.trackLoginNudgeResult(cancelResult, action.actionType)
                }
            }
        })
        viewModel.resolveLoginStatus()
    }

    private fun launchLoginNudge(action: LoginRequireAction) {
        val loginScreen = LoginComponentHolder.getComponent().getLoginRepository()
            .createNudgeSheet(true, false, true, action.getNudgeMessage(), action.inputArgs)
        // Success maps to RESULT_OK and anything else to RESULT_CANCELED, shaped like an activity
        // result so the nudge and the activity path share onActivityResult.
        loginScreen.requestLoginCallback(BasicCallBack { success, result ->
            val resultCode = if (success == BasicCallBack.CallBackSuccessCode.SUCCESS) Activity.RESULT_OK else Activity.RESULT_CANCELED
            viewModel.onActivityResult(resultCode, result as? Bundle)
        })
        // commitAllowingStateLoss lets the sheet be added even after the activity state is saved,
        // though such a transaction can be lost on restore.
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, loginScreen)
            .addToBackStack(null)
            .commitAllowingStateLoss()
    }
}
