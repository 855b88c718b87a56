/*
 * Checks a phone number with the backend and turns the reply into a login, a sign-up or a reported
 * failure. checkPhoneNumber builds the JSON body, adds auth headers, shows progress and logs a
 * start event before sending. Every network outcome is passed to handleCheckNumberResponse, and
 * the progress view is hidden after it. Results reach the caller only through the view and
 * callBack fields, so set them before the request returns. The analytics helpers all log status 1
 * or -1 and the mode ordinal, and add an error field only for codes below Int.MAX_VALUE.
 */
package com.dorririx.appComponent.util

import activityutils.ActivityResolver
import analytics.AnalyticsEventLogger
import android.content.Context
import android.widget.Toast
import com.dorririx.appComponent.Tracker.DorririxTracker
import com.dorririx.appComponent.model.LoginRequest
import com.dorririx.appComponent.util.LoginUtils.CheckNumberFailure
import com.dorririx.appComponent.util.LoginUtils.LoginFailReasons
import com.dorririx.appComponent.util.LoginUtils.LoginMode
import com.dorririx.common.R
import com.dorririx.common.baseui.DialogHelper
import com.dorririx.common.constants.BasicCallBack
import com.dorririx.common.guestlogin.view.LoginResponseCallback
import com.dorririx.common.network.NetworkUtils
import com.dorririx.common.utils.AppContextHolder
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import java.util.HashMap
import org.json.JSONException
import org.json.JSONObject
import resource.ResourceProvider

class ExternalNumberVerificationHelper(val loginMode: LoginMode) {


    private val resourceProvider: ResourceProvider by lazy {
        ResourceProviderComponentHolder.getComponent().provideResourceProvider()
    }


    /**
     * Receives progress and failure updates; while it is null those updates are dropped.
     */
    var view: LoginResponseCallback? = null
    var callBack: BasicCallBack? = BasicCallBack { code, o -> noOpCallback(code, o) }

    private fun noOpCallback(code: BasicCallBack.CallBackSuccessCode?, o: Any?) {}

    fun checkPhoneNumber(context: Context, number: String, signUpDataModel: LoginRequest) {
        val requestJson = JSONObject()
        try {
            requestJson.put("phonenumber", number)
            // The enum ordinal is sent, so reordering LoginMode constants changes what the server
            // receives; the second constant goes out as "1".
            requestJson.put("mode", loginMode.ordinal.toString() + "")
            requestJson.put("auth", signUpDataModel.auth)
            requestJson.put("login_src", signUpDataModel.loginSrc)
            requestJson.put("return_to", signUpDataModel.returnTo)
        } catch (e1: JSONException) {
            e1.printStackTrace()
        }
        val params: HashMap<String, String> = HashMap()
        AuthStateTracker.addAuthHeaders(params)
        view?.showProgress()
        // Logged as a success before the request is sent; a later failure adds a second event with
        // status -1 through showError.
        logLoginEvent(true, null, loginMode)
        NetworkUtils.sendRequest(
            0, "auth/checkphonenumber", params, requestJson, null,
            object : NetworkUtils.NetworkCallback {
                override fun onFailure(i: Int, e: NetworkUtils.NetworkException) {
                    Toast.makeText(
                        AppContextHolder.appContext, resourceProvider.getString(R.string.something_went_wrong),
                        Toast.LENGTH_SHORT
                    ).show()
                    // A null response makes the handler report check_number_fail, with the
                    // callFailure ordinal as the error code.
                    handleCheckNumberResponse(
                        context, number, null, signUpDataModel, loginMode,
                        CheckNumberFailure.callFailure.ordinal
                    )
                    view?.hideProgress()
                }

                override fun onSuccess(i: Int, responseBody: String?) {
                    if (responseBody == null) {
                        handleCheckNumberResponse(
                            context, number, null, signUpDataModel, loginMode,
                            CheckNumberFailure.nullResponse.ordinal
                        )
                        view?.hideProgress()
                        return
                    }
                    // A malformed body is reported as a failure without an error code.
                    val responseJson = try {
                        JSONObject(responseBody)
                    } catch (e: JSONException) {
                        handleCheckNumberResponse(
                            context, number, null, signUpDataModel, loginMode, Int.MAX_VALUE
                        )
                        view?.hideProgress()
                        return
                    }
                    // A missing data object leaves the message empty, so no dialog is shown.
                    val data = responseJson.optJSONObject("data")
                    val message: String =
                        data?.optString("message", "") ?: ""
                    val gsc: String = responseJson.optString("gsc", "")
                    // Only a gsc of exactly "700" counts as success. A missing gsc becomes an
                    // empty string and lands here, and any server message is shown in a dialog
                    // after the error is reported.
                    if ("700" != gsc) {
                        handleCheckNumberResponse(
                            context, number, null, signUpDataModel, loginMode,
                            CheckNumberFailure.non700gsc.ordinal
                        )
                        if (message.isNotEmpty()) {
                            DialogHelper.showAlertDialog(
                                ActivityResolver.getActivity(context), null, message, resourceProvider.getString(R.string.ok), null,
                                false, null
                            )
                        }
                    } else if (data != null && "700" == gsc) {
                        // When a response object is passed, the handler ignores the error code.
                        handleCheckNumberResponse(
                            context, number, responseJson, signUpDataModel,
                            loginMode, -1
                        )
                    } else {
                        // Reached when gsc is "700" but data is absent; Int.MAX_VALUE keeps the
                        // error field out of the logged events.
                        handleCheckNumberResponse(
                            context, number, null, signUpDataModel, loginMode, Int.MAX_VALUE
                        )
                    }
                    view?.hideProgress()
                }
            })
    }


    /**
     * Tells the view that verification failed and logs a failed result; the default code leaves
     * out the error field.
     */
    fun showError(phoneNumber: String?, reason: String?, errorCode: Int = Int.MAX_VALUE) {
        view?.onVerificationFailed(phoneNumber, reason)
        logLoginEvent(false, reason, loginMode, errorCode)
    }

    companion object {
        private fun logLoginEvent(
            isSuccess: Boolean,
            reason: String?,
            mode: LoginMode,
            errorCode: Int = Int.MAX_VALUE
        ) {
            val params: MutableMap<String, String> = HashMap()
            params["status"] = (if (isSuccess) 1 else -1).toString()
            params["src"] = mode.ordinal.toString() + ""
            params["reason"] = if (reason == null) "" else reason
            // Int.MAX_VALUE is the no-code marker, so smaller codes, including -1, add an error
            // field.
            if (errorCode < Int.MAX_VALUE) {
                params["error"] = errorCode.toString() + ""
            }
            DorririxTracker.trackEventWithParams("externalLoginResult", params)
            AnalyticsEventLogger.logEvent("externalLoginResult", params)
        }

        /**
         * Unlike logLoginEvent, this sends its event only to DorririxTracker.
         */
        fun logServerAuth(
            isSuccess: Boolean,
            authStatus: Boolean,
            mode: LoginMode,
            errorCode: Int = Int.MAX_VALUE
        ) {
            val params: MutableMap<String, String> = HashMap()
            params["status"] = (if (isSuccess) 1 else -1).toString()
            params["src"] = mode.ordinal.toString() + ""
            params["authStatus"] = authStatus.toString() + ""
            if (errorCode < Int.MAX_VALUE) {
                params["error"] = errorCode.toString() + ""
            }
            DorririxTracker.trackEventWithParams("serverAuth", params)
        }

        /**
         * A null country code is logged as the text "null", so the map never holds a null value.
         */
        fun logFacebookOpen(src: String, loginMode: LoginMode, countryCode: String?) {
            val map: MutableMap<String, String> = HashMap()
            map["mode"] = loginMode.ordinal.toString() + ""
            map["src"] = src
            map["countryCode"] = countryCode ?: "null"
            DorririxTracker.trackEventWithParams("tcFbOpen", map)
            AnalyticsEventLogger.logEvent("tcFbOpen", map)
        }
    }

    /**
     * If auth is false, reports server_auth_fail and stops. If auth and login are both true,
     * passes the response to LoginUtils. If auth is true and login is false, starts sign-up.
     */
    private fun handleCheckNumberResponse(
        context: Context, number: String?, responseJson: JSONObject?, signUpDataModel: LoginRequest, mode: LoginMode, errorCode: Int
    ) {
        if (responseJson != null) {
            val data = responseJson.optJSONObject("data") ?: return
            var shouldDoLogin = false
            // optBoolean returns false for a missing key, so an absent auth flag counts as a
            // failure.
            val auth = data.optBoolean("auth")
            val login = data.optBoolean("login")
            if (auth) {
                if (login) {
                    shouldDoLogin = true
                }
            } else {
                showError(number, LoginFailReasons.server_auth_fail.name)
                return
            }
            if (shouldDoLogin) {
                val loginResult = LoginUtils.getResponse(
                    responseJson.toString(), mode, null
                )
                LoginUtils.handleLoginResult(context, loginResult, view, callBack)
            } else {
                PaywallLayoutBinding.getInstance().startSignUp(context, signUpDataModel, callBack)
            }
            // authStatus is always true here, because auth false has already returned.
            logServerAuth(true, auth, loginMode)
        } else {
            // A null response reports check_number_fail and logs a failed server auth with the
            // same code, whatever caused it.
            showError(number, LoginFailReasons.check_number_fail.name, errorCode)
            logServerAuth(false, false, loginMode, errorCode)
        }
    }
}
