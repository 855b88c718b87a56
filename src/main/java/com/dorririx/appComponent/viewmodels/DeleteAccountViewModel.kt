/*
 * Sends three account-deletion requests to the server: sending a one-time code, resending it, and
 * confirming deletion with the code the user enters. The send and resend calls report through
 * result, which is true only when the response's gsc is 700. deleteAccount reports the raw gsc
 * through deleteAccountStatus, but a network failure there is reported through result as false.
 */
package com.dorririx.appComponent.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.c0_2
import com.dorririx.common.network.NetworkUtils
import org.json.JSONException
import org.json.JSONObject

class DeleteAccountViewModel : ViewModel() {

    val result by lazy { c0_2<Boolean>() }
    val deleteAccountStatus by lazy { c0_2<String>() }

    fun requestDeleteOtp() {
        try {
            NetworkUtils.sendRequest(0, "/v3/auth/deactivate/sendotp", null, null, object : NetworkUtils.NetworkCallback {
                override fun onFailure(code: Int, e: NetworkUtils.NetworkException) {
                    result.o(false)
                }

                override fun onSuccess(code: Int, response: String) {
                    // A body that is not JSON becomes an empty object, so gsc reads as empty and
                    // result gets false.
                    val jsonObject = try { JSONObject(response) } catch (e: JSONException) { JSONObject() }
                    result.o("700" == jsonObject.optString("gsc"))
                }
            })
        } catch (_: JSONException) {
        }
    }

    fun deleteAccount(otp: String) {
        try {
            val body = JSONObject()
            // The entered code travels in the request body under the field key.
            body.put("key", otp)
            NetworkUtils.sendRequest(0, "/v1/deactivate", body, null, object : NetworkUtils.NetworkCallback {
                override fun onFailure(code: Int, e: NetworkUtils.NetworkException) {
                    result.o(false)
                }

                override fun onSuccess(code: Int, response: String) {
                    val jsonObject = try { JSONObject(response) } catch (e: JSONException) { JSONObject() }
                    // The gsc string is passed on unchecked, so the observer decides what each
                    // code means; a body that cannot be parsed gives an empty string.
                    deleteAccountStatus.o(jsonObject.optString("gsc"))
                }
            })
        } catch (_: JSONException) {
        }
    }

    fun resendDeleteOtp() {
        try {
            NetworkUtils.sendRequest(0, "/v3/auth/deactivate/resendotp", null, null, object : NetworkUtils.NetworkCallback {
                override fun onFailure(code: Int, e: NetworkUtils.NetworkException) {
                    result.o(false)
                }

                override fun onSuccess(code: Int, response: String) {
                    val jsonObject = try { JSONObject(response) } catch (e: JSONException) { JSONObject() }
                    result.o("700" == jsonObject.optString("gsc"))
                }
            })
        } catch (_: JSONException) {
        }
    }
}
