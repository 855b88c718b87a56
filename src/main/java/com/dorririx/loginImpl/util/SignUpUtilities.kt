/*
 * Signs a user up from a SignUpDataModel without showing sign-up screens and records analytics
 * around the result. byPassSignUpUI starts a coroutine on the IO dispatcher. sendSignUpRequest
 * builds the user JSON, and executeLogin runs LoginUtils.LoginTask on the AsyncTask thread pool
 * with a fresh SignUpCallback and the caller's loginCallBack. On success, SignUpCallback tracks
 * user_signed_up, sets MoEngage user attributes and marks a sign-up session in UIPref. On failure
 * it tracks sign_up_failed with the reason.
 */
package com.dorririx.loginImpl.util

import android.content.Context
import android.os.AsyncTask
import android.text.TextUtils
import androidx.collection.ArrayMap
import com.dorririx.common.constants.BasicCallBack
import com.dorririx.common.guestlogin.view.GuestLoginCallback
import com.dorririx.common.network.AppInfo
import com.dorririx.common.utils.AppContextHolder.applicationContext
import com.dorririx.core.ui.UIPref
import com.dorririx.core.util.LoginUtils
import com.dorririx.libPreference.sharedPref.DorririxPrefs
import com.dorririx.loginImpl.analytics.MoEngageTracker
import com.dorririx.loginImpl.di.LoginComponentHolder
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import app.signup.SignUpDataModel

object SignUpUtilities {

    /** The object itself, for callers that go through SignUpUtilities.instance. */
    @JvmField
    val instance: SignUpUtilities = this

    /**
     * This is null when no dependencies provider is set, and then the attribute calls in
     * recordSessionInfo do nothing.
     */
    private val moEngageManager by lazy { LoginComponentHolder.dependenciesProvider?.invoke()?.getMoEngageManager() }

    private fun sendSignUpRequest(context: Context, signUpDataModel: SignUpDataModel, loginCallBack: BasicCallBack) {
        val userData = JSONObject()
        try {
            if (!TextUtils.isEmpty(signUpDataModel.phoneNumber)) {
                userData.put("phonenumber", signUpDataModel.phoneNumber)
            }
            // Gender and name are always sent as fixed placeholder values.
            userData.put("gender", "NothingSelected")
            userData.put("name", "")
            // The ict flag is sent only from a count of 7: a count of 6 leaves the flag out and 7
            // sends true.
            if (signUpDataModel.isCelebrityCount >= 7) {
                userData.put("ict", true)
            }
            if (!TextUtils.isEmpty(signUpDataModel.otp)) {
                userData.put("otp", signUpDataModel.otp)
            }
            if (signUpDataModel.auth != null) {
                userData.put("auth", signUpDataModel.auth)
            }
            // Here the mode is sent as an integer ordinal.
            userData.put("mode", signUpDataModel.loginMode.ordinal)
            // The stored clang is read once and then removed even when absent, so only the next
            // sign-up request carries it.
            val clang = DorririxPrefs.getString("clang", null)
            if (clang != null) {
                userData.put("clang", clang)
            }
            DorririxPrefs.removeKey("clang")
            userData.put("login_src", signUpDataModel.login_src)
            userData.put("return_to", signUpDataModel.return_to)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // A JSON error does not stop the request; it is sent with whatever fields were put.
        executeLogin(context, signUpDataModel, loginCallBack, userData)
    }

    private fun executeLogin(context: Context, signUpDataModel: SignUpDataModel, loginCallBack: BasicCallBack, userData: JSONObject) {
        LoginUtils.LoginTask(context, userData, signUpDataModel.loginMode, SignUpCallback(), loginCallBack).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    fun byPassSignUpUI(context: Context, signUpDataModel: SignUpDataModel, loginCallBack: BasicCallBack) {
        // A new scope is created and not stored, so the call returns at once and nothing cancels
        // the work.
        CoroutineScope(Dispatchers.IO).launch {
            sendSignUpRequest(context, signUpDataModel, loginCallBack)
        }
    }

    fun recordSessionInfo() {
        moEngageManager?.setUserAttribute(applicationContext, "installed_app_version", AppInfo.getInstance().versionCode)
        // timestamp is the current Date in its default string form, and system_time is epoch
        // milliseconds as text.
        moEngageManager?.setUserAttribute(applicationContext, "timestamp", Calendar.getInstance().time.toString())
        moEngageManager?.setUserAttribute(applicationContext, "system_time", System.currentTimeMillis().toString())
    }

    fun trackEvent(eventName: String, attributes: ArrayMap<String, String>?) {
        // Null attributes become an empty map, so the event is still tracked.
        val attrs = attributes ?: ArrayMap()
        MoEngageTracker.trackEvent(applicationContext, eventName, attrs, moEngageManager)
    }

    class SignUpCallback : GuestLoginCallback {
        /**
         * Only onSignUpSuccess and showVerificationFailed record anything; the other callbacks are
         * deliberately empty.
         */
        override fun showProgress() {}
        override fun hideProgress() {}
        override fun onSignUpSuccess() {
            trackEvent("user_signed_up", null)
            recordSessionInfo()
            UIPref.getInstance().isSignUpSession = true
        }

        override fun showVerificationFailed(phoneNumber: String?, reason: String?) {
            val eventAttribute = ArrayMap<String, String>().apply {
                // A null reason is tracked as an empty string.
                put("reason", reason.orEmpty())
            }
            trackEvent("sign_up_failed", eventAttribute)
        }

        override fun showMessage(message: String?) {}

        override fun showError(message: String?) {}

        override fun showRetry() {}

        override fun onCancel() {}

        override fun onVerifyStarted() {}
    }
}
