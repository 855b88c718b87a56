/*
 * Tracks a login flow as integer codes in a LiveData that observers follow. checkLoginStatus posts
 * the opening codes from the stored login state. handleActivityResult turns a login result into a
 * delayed pair of codes. startLogin and reset each post a single code, and reportLoginResult only
 * sends an analytics event.
 */
package com.dorririx.core.guestlogin.viewmodels

import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import androidx.collection.ArrayMap
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorririx.core.helpers.tracking.analytics.AnalyticsTracker
import com.dorririx.core.models.login.LoginRequest
import com.dorririx.core.util.LoginUserConfig
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class LoginInterceptorViewModel : ViewModel() {
    // Result codes: -1 reset, 100 and 102 intermediate states, 101 and 103 open login,
    // 104 proceed, 105 success, 106 fail, 107 cancel
    var result: MutableLiveData<Int>? = MutableLiveData(-1)
        private set

    fun handleActivityResult(resultCode: Int) {
        viewModelScope.launch {
            // For RESULT_OK, 102 is posted after 200 ms and 105 after 300 ms. A code other than
            // RESULT_OK or RESULT_CANCELED posts nothing.
            delay(200)
            when (resultCode) {
                RESULT_CANCELED -> {
                    postResult(102)
                    // Because setValue dispatches at once, an active observer still gets 102
                    // before 106.
                    postResult(106)
                }
                RESULT_OK -> {
                    postResult(102)
                    delay(100)
                    postResult(105)
                }
            }

        }
    }

    fun reportLoginResult(loginActionStatus : String, loginActionsource : String?) {
        val properties = ArrayMap<String, String?>()

        properties["login_action_source"] = loginActionsource
        properties["login_action_result"] = loginActionStatus

        AnalyticsTracker.track("login_nudge_result", properties)
    }

    fun checkLoginStatus(request: LoginRequest?) {
        if (LoginUserConfig.getInstance().isLoggedIn) {
            postResult(104)
        } else {
            postResult(100)

            // A null request counts as no auto-login and gets 103.
            if (request?.isAutoLogin == true) {
                postResult(101)
            } else {
                postResult(103)
            }
        }

    }

    fun reset() {
        postResult(-1)
    }

    fun postResult(result: Int) {
        this.result?.value = result
    }

    fun startLogin() {
        viewModelScope.launch {
            postResult(103)
        }
    }
}
