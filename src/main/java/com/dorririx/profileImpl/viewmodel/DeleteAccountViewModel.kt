/*
 * Drives account deletion with the network client: sendDeleteOtp and resendOtp request a one-time
 * code, and deactivateAccount sends the code back. Both OTP requests, and a network failure of
 * deactivation, report through result as true or false. A deactivation response instead reports
 * its raw gsc string through deleteAccountStatus, so a screen must observe both.
 */
package com.dorririx.profileImpl.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dorririx.common.network.NetworkUtils
import com.dorririx.profileImpl.di.ProfileComponentHolder
import org.json.JSONException
import org.json.JSONObject

class DeleteAccountViewModel : ViewModel() {

    val result: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }

    val deleteAccountStatus: MutableLiveData<String> by lazy { MutableLiveData<String>() }

    private val networkApiCall by lazy { ProfileComponentHolder.componentProvider!!().getNetworkClient() }

    fun sendDeleteOtp() {
        try {
            networkApiCall.postJsonWithCode(0, "/v3/auth/deactivate/sendotp",
                null, null, null, true,
                object : NetworkUtils.NetworkCallback {
                    override fun onSuccess(requestCode: Int, response: String) {
                        // A body that is not JSON becomes an empty object, so gsc reads as empty
                        // and result is false; only gsc "700" counts as success.
                        val jsonResponse = try { JSONObject(response) } catch (e: JSONException) { JSONObject() }
                        result.value = "700" == jsonResponse.optString("gsc")
                    }

                    override fun onFailure(requestCode: Int, e: NetworkUtils.NetworkException) {
                        result.value = false
                    }
                })
        } catch (ignored: JSONException) { }
    }

    /**
     * The code goes in the body under key; whatever gsc comes back, including an empty string for
     * an unreadable body, is passed to deleteAccountStatus for the observer to judge.
     */
    fun deactivateAccount(otp: String){
        try{
            val otpRequestBody = JSONObject()
            otpRequestBody.put("key", otp)
            networkApiCall.postJsonWithCode(0, "/v1/deactivate",
                null, otpRequestBody, null, true,
                object : NetworkUtils.NetworkCallback {
                    override fun onSuccess(requestCode: Int, response: String) {
                        val jsonResponse = try { JSONObject(response) } catch (e: JSONException) { JSONObject() }
                        deleteAccountStatus.value = jsonResponse.optString("gsc")
                    }

                    override fun onFailure(requestCode: Int, e: NetworkUtils.NetworkException) {
                        // A network failure here is reported on result, not on
                        // deleteAccountStatus.
                        result.value = false
                    }
                })
        } catch (ignored: JSONException) { }
    }

    fun resendOtp() {
        try {
            networkApiCall.postJsonWithCode(0, "/v3/auth/deactivate/resendotp",
                null, null, null, true,
                object : NetworkUtils.NetworkCallback {
                    override fun onSuccess(requestCode: Int, response: String) {
                        val jsonResponse = try { JSONObject(response) } catch (e: JSONException) { JSONObject() }
                        // Same rule as sendDeleteOtp: true only for gsc "700".
                        result.value = "700" == jsonResponse.optString("gsc")
                    }

                    override fun onFailure(requestCode: Int, e: NetworkUtils.NetworkException) {
                        result.value = false
                    }
                })
        } catch (ignored: JSONException) { }
    }
}
