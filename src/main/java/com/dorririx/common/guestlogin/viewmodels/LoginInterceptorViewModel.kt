/*
 * Runs a login interception flow by pushing integer status codes into a LiveData for observers to
 * act on. resolveLoginStatus checks the session and posts either the guest pair or LOGGED_IN. The
 * start methods post a code that begins a specific login path. onActivityResult resets to IDLE and
 * then turns the login screen's result into follow or cancel codes. Each setValue reaches active
 * observers at once, so back-to-back posts are seen in order.
 */
package com.dorririx.common.guestlogin.viewmodels

import android.app.Activity
import android.os.Bundle
import androidx.collection.ArrayMap
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics4.AnalyticsTracker
import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.common.user.UserSession
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class LoginInterceptorViewModel : ViewModel() {

    /**
     * Resolved on first access; the !! throws NullPointerException if dependenciesProvider is
     * still null then.
     */
    val loginUserConfig: UserSession by lazy {
        CommonComponentHolder.dependenciesProvider!!.invoke().userSession
    }

    val loginStatus = MutableLiveData<Int>(IDLE)
    var response: Bundle? = null

    fun onActivityResult(resultCode: Int, response: Bundle? = null) {
        viewModelScope.launch {
            postStatus(IDLE)

            // Suspends 200 ms so the IDLE reset and the outcome codes reach observers as separate
            // dispatches.
            delay(200)

            // Result codes other than RESULT_OK or RESULT_CANCELED leave the status at IDLE.
            when (resultCode) {
                Activity.RESULT_OK -> {
                    postStatus(USER_REFRESHED_FOR_FOLLOW)
                    postStatus(POSTING_FOLLOW)
                    delay(100)
                    // Stored before LOGGED_IN_START_FOLLOW so an observer reacting to that code
                    // can read the bundle.
                    this@LoginInterceptorViewModel.response = response
                    postStatus(LOGGED_IN_START_FOLLOW)
                }
                Activity.RESULT_CANCELED -> {
                    postStatus(POSTING_FOLLOW)
                    postStatus(FOLLOW_CANCELLED)
                }
            }
        }
    }

    fun trackLoginNudgeResult(loginActionStatus: String, loginActionType: String?) {
        val trackData = ArrayMap<String, String?>().apply {
            put("login_action_source", loginActionType)
            put("login_action_result", loginActionStatus)
        }

        // The map can hold a null source when loginActionType is null, so this cast is unchecked.
        @Suppress("UNCHECKED_CAST")
        AnalyticsTracker.logMapEventSecondary("login_nudge_result", trackData as Map<String, String>)
    }

    fun resolveLoginStatus() {
        // For a guest the final value is NOT_LOGGED_IN, after START_LOGIN_FOR_FOLLOW is delivered
        // first.
        if (loginUserConfig.isGuest()) {
            postStatus(START_LOGIN_FOR_FOLLOW)
            postStatus(NOT_LOGGED_IN)
        } else {
            postStatus(LOGGED_IN)
        }
    }

    fun resetStatus() {
        postStatus(IDLE)
    }

    /**
     * Uses setValue, so it must run on the main thread; the viewModelScope launches above run
     * there.
     */
    fun postStatus(status: Int) {
        loginStatus.value = status
    }

    fun startDorririxLogin() {
        viewModelScope.launch {
            postStatus(ON_DORRIRIX_LOGIN)
        }
    }

    fun startTcLogin() {
        viewModelScope.launch {
            postStatus(ON_TRUE_CALLER_LOGIN)
        }
    }

    companion object {
        const val IDLE = -1
        const val LOGGED_IN = 104
        const val START_LOGIN_FOR_FOLLOW = 100
        const val NOT_LOGGED_IN = 101
        const val USER_REFRESHED_FOR_FOLLOW = 109
        const val POSTING_FOLLOW = 102
        const val LOGGED_IN_START_FOLLOW = 105
        const val FOLLOW_CANCELLED = 106
        const val ON_DORRIRIX_LOGIN = 103
        const val ON_TRUE_CALLER_LOGIN = 108

    }
}
