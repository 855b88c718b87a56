/*
 * Posts a phone number with sign-up data to the auth/checkphonenumber endpoint and sends the reply
 * down one of three paths: log in, open sign-up, or report a failed verification. checkPhoneNumber
 * builds the JSON body, shows progress on the optional view and tracks a start event. Each network
 * outcome then goes through handleCheckNumberResponse with a failure code and hides progress. The
 * caller sets the shared view and callBack properties before the call, and while view is null,
 * progress and failure display are skipped. Each outcome is tracked as an externalLoginResult
 * event.
 */
package com.dorririx.loginImpl.util

import activity.ActivityResolver
import android.content.Context
import android.widget.Toast
import com.dorririx.common.R
import com.dorririx.common.constants.BasicCallBack
import com.dorririx.common.guestlogin.view.GuestLoginView
import com.dorririx.common.network.NetworkUtils
import com.dorririx.common.utils.AppContextHolder.applicationContext
import com.dorririx.core.ui.DorririxDialog
import com.dorririx.core.util.LoginUtils
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import com.dorririx.loginImpl.di.LoginComponentHolder
import events.EventConfig
import org.json.JSONException
import org.json.JSONObject
import app.signup.SignUpDataModel

class ExternalNumberVerificationHelper(val loginMode: LoginUtils.LoginMode) {

    private val resourceProvider by lazy { ResourceProviderComponentHolder.component.resourceProvider() }

    private val networkApiCall by lazy {
        // The value is resolved on the first request, so dependenciesProvider must be set by then
        // or the !! throws.
        LoginComponentHolder.dependenciesProvider!!.invoke().getNetworkClient()
    }

    /**
     * The default is a no-op callback, so login and sign-up handling receive a non-null callback
     * unless the caller clears it.
     */
    var callBack: BasicCallBack? = BasicCallBack { code, obj -> }
    var view: GuestLoginView? = null

    fun checkPhoneNumber(context: Context, number: String, signUpDataModel: SignUpDataModel) {
        val obj = JSONObject()
        try {
            obj.put("phonenumber", number)
            // The mode is sent as the enum ordinal in string form, so the third LoginMode constant
            // becomes "2".
            obj.put("mode", loginMode.ordinal.toString() + "")
            obj.put("auth", signUpDataModel.auth)
            obj.put("login_src", signUpDataModel.login_src)
            obj.put("return_to", signUpDataModel.return_to)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val params = HashMap<String, String>()
        // The params map starts empty and holds only what addClientTimestamp adds before it is
        // sent with the request.
        FormUtils.addClientTimestamp(params)
        view?.showProgress()
        // Tracks the attempt with status 1, an empty reason and no error key, because failureCode
        // keeps its Int.MAX_VALUE default.
        trackLoginResult(true, null, loginMode)
        networkApiCall.postJsonWithCode(0, "auth/checkphonenumber", params, obj, null, true, object : NetworkUtils.NetworkCallback {
            override fun onFailure(i: Int, e: NetworkUtils.NetworkException?) {
                Toast.makeText(applicationContext,  resourceProvider.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show()
                // Failure codes are CheckNumberFailure ordinals, which trackLoginResult reports
                // under the error key.
                handleCheckNumberResponse(context, number, null, signUpDataModel, loginMode, LoginUtils.CheckNumberFailure.callFailure.ordinal)
                view?.hideProgress()
            }

            override fun onSuccess(i: Int, s: String?) {
                if (s == null) {
                    handleCheckNumberResponse(context, number, null, signUpDataModel, loginMode, LoginUtils.CheckNumberFailure.nullResponse.ordinal)
                    view?.hideProgress()
                    return
                }
                // A malformed body is reported as a failure without an error code.
                val jA = try {
                    JSONObject(s)
                } catch (e: JSONException) {
                    // Int.MAX_VALUE makes trackLoginResult leave out the error key.
                    handleCheckNumberResponse(context, number, null, signUpDataModel, loginMode, Int.MAX_VALUE)
                    view?.hideProgress()
                    return
                }
                val data = jA.optJSONObject("data")
                // "700" in "gsc" marks a successful number check
                val gsc = jA.optString("gsc", "")
                // Any other gsc first records the failure and then shows the server's data.message
                // in an alert, if one is present; progress is hidden at the end either way.
                if (gsc != "700") {
                    val msg = data?.optString("message", "") ?: ""
                    handleCheckNumberResponse(context, number, null, signUpDataModel, loginMode, LoginUtils.CheckNumberFailure.non700gsc.ordinal)
                    if (msg.isNotEmpty()) {
                        DorririxDialog.showAlert(ActivityResolver.findActivity(context), null, msg, resourceProvider.getString(R.string.ok), null, false, null)
                    }

                } else {
                    // Only a 700 reply that has a data object is passed on as a response. A 700
                    // reply without data is reported as a failure with no error code.
                    if (data != null && gsc == "700") {
                        handleCheckNumberResponse(context, number, jA, signUpDataModel, loginMode, -1)
                    } else {
                        handleCheckNumberResponse(context, number, null, signUpDataModel, loginMode, Int.MAX_VALUE)
                    }
                }
                view?.hideProgress()
            }
        })

    }

    /**
     * A null response reports check_number_fail with the given code. For a non-null one, data.auth
     * false fails with server_auth_fail, auth true with login true logs in, and auth true with
     * login false opens sign-up.
     */
    private fun handleCheckNumberResponse(
            context: Context, number: String, response: JSONObject?,
            signUpDataModel: SignUpDataModel, loginMode: LoginUtils.LoginMode, failureCode: Int
    ) {
        if (response != null) {
            val data = response.optJSONObject("data") ?: return

            // optBoolean gives false when the key is missing, so a reply without auth counts as a
            // failed auth check.
            val authPassed = data.optBoolean("auth")
            val verified = data.optBoolean("login")
            if (!authPassed) {
                onVerificationFailed(number, "server_auth_fail")
                return
            }
            if (verified) {
                // The whole response text is parsed, not only the data object.
                val loginInfo = LoginUtils.parseLoginResponse(response.toString(), loginMode, null)
                LoginUtils.handleLoginResult(context, loginInfo, view, callBack)
            } else {
                AuthRepository.getInstance().openSignUp(context, signUpDataModel, callBack)
            }
        } else {
            onVerificationFailed(number, "check_number_fail", failureCode)
        }
    }

    /**
     * The default Int.MAX_VALUE means the failure is tracked without an error key.
     */
    fun onVerificationFailed(number: String?, reason: String?, failureCode: Int = Int.MAX_VALUE) {
        view?.showVerificationFailed(number, reason)
        trackLoginResult(false, reason, loginMode, failureCode)
    }

    companion object {
        /**
         * For example, status false, reason check_number_fail and code 2 give status "-1", src set
         * to the mode ordinal, reason check_number_fail and error "2".
         */
        private fun trackLoginResult(status: Boolean, message: String?, loginMode: LoginUtils.LoginMode, failureCode: Int = Int.MAX_VALUE) {
            val params = HashMap<String, Any>()
            params["status"] = (if (status) 1 else -1).toString()
            params["src"] = "" + loginMode.ordinal
            params["reason"] = message ?: ""
            if (failureCode < Int.MAX_VALUE) {
                params["error"] = "" + failureCode
            }
            EventConfig.listener.onEventTracked("externalLoginResult", params)
        }

        fun trackFbOpen(src: String, loginMode: LoginUtils.LoginMode, countryCode: String?) {
            val params = HashMap<String, Any>()
            params["mode"] = "" + loginMode.ordinal
            params["src"] = src
            // A null country code is sent as the literal text "null".
            params["countryCode"] = countryCode ?: "null"
            EventConfig.listener.onEventTracked("tcFbOpen", params)
        }
    }
}
