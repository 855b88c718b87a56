package com.dorririx.platform.onboarding

import com.dorririx.common.gson.GsonParser
import com.dorririx.common.network.ClientInfo
import com.dorririx.common.user.FollowRequest
import com.dorririx.common.user.LoginResult
import com.dorririx.common.user.DorririxAPI
import com.dorririx.common.user.UserConstants
import com.dorririx.common.user.UserManager
import com.dorririx.common.utils.AppContextHolder
import com.dorririx.libPreference.sharedPref.SharedPrefs
import com.dorririx.platform.di.PlatformComponentHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import qj.PagingStrategy
import si.Feature

internal class OnBoardingRepositoryImp : OnBoardingRepository {

    override fun initSdk() {
        SdkInitializer.initSdk(AppContextHolder.applicationContext)
    }

    private val appInitApiUtil by lazy {
        PlatformComponentHolder.getPlatform().appInitApiUtil()
    }

    private val onboardingEventsHelper by lazy {
        OnboardingEventsHelper()
    }

    override suspend fun onboardUser(ageRange: String?, onBoardRequest: PagingStrategy?, source: String?): OnboardResult {
        // The request, parsing and feature application run on the IO dispatcher; tracking then
        // runs back on the caller's context.
        val loginResponse = withContext(Dispatchers.IO) {
            val payload = GsonParser.toJson(onBoardRequest)
            val res = postOnboard(payload)
            // Features are applied even for a failed result, because the gsc "626" branch also
            // fills them.
            appInitApiUtil.applyInitItems(res.features)
            res
        }
        onboardingEventsHelper.trackOnboardingResult(source, loginResponse)
        return OnboardResult(loginResponse.isSuccessful, loginResponse.message)
    }
    private fun postOnboard(jsonParams: JSONObject): LoginResult {
        val url = DorririxAPI.BASE_URL + "v3/auth/onboard"
        // Any exception from the network call becomes a failed result with the default message, so
        // this never throws.
        try {
            val httpResponse: String =
                DorririxAPI.dorririxServiceCall(
                    url,
                    DorririxAPI.POST,
                    jsonParams
                )
            return parseLoginResponse(httpResponse)
        } catch (ex: Exception) {
            val result = LoginResult()
            result.isSuccessful = false
            result.message = UserConstants.DEFAULT_ERROR_MESSAGE
            return result
        }
    }

    private fun parseLoginResponse(httpResponse: String?): LoginResult {
        val result = LoginResult()
        return try {
            var responseJSON: JSONObject? = null
            if (httpResponse != null && httpResponse.isNotEmpty()) {
                responseJSON = JSONObject(httpResponse)
                result.setGsc(responseJSON.optString("gsc"))
            }
            val successfulCall = DorririxAPI.checkSuccess(responseJSON)
            var handled = false
            if (successfulCall) {
                handled = true
                // A successful call still counts as failure unless both OTP and mobile are present
                // in ClientInfo.
                val otp = ClientInfo.getOtp()
                val mobile = ClientInfo.getMobile()
                // Throws if "data" is missing; the outer catch then returns the default error.
                val userJSON = responseJSON!!.getJSONObject("data")
                if (otp == null || mobile == null) {
                    result.isSuccessful = false
                    if (httpResponse != null && responseJSON.has("message")) {
                        result.message = responseJSON.optString("message")
                    } else {
                        result.message = UserConstants.DEFAULT_ERROR_MESSAGE
                    }
                } else {
                    val arrFeature = userJSON.optJSONArray("features")
                    if (arrFeature != null) {
                        result.features =
                            GsonParser.fromJson(arrFeature.toString(), Feature::class.java)
                        // Features are taken out before saving, so the stored user JSON never
                        // holds them.
                        userJSON.remove("features")
                    }
                    saveUserJson(userJSON)
                    result.isSuccessful = true
                    result.message = "Login successful!"
                }
            }
            if (!handled) {
                // A "626" failure still carries the server's feature list.
                if (responseJSON != null && "626" == responseJSON.optString(
                        "gsc"
                    )
                ) {
                    val arrFeature =
                        responseJSON.getJSONObject("data").optJSONArray("features")
                    if (arrFeature != null) {
                        result.features =
                            GsonParser.fromJson(arrFeature.toString(), Feature::class.java)
                    }
                }
                // With no JSON body or gsc "700" the default message is used; any other failure
                // keeps the server's message and data.
                if (responseJSON != null && "700" != responseJSON.optString("gsc")) {
                    result.isSuccessful = false
                    result.message = responseJSON.optString("message", UserConstants.DEFAULT_ERROR_MESSAGE)
                    result.data = responseJSON.optJSONObject("data")
                } else {
                    result.isSuccessful = false
                    result.message = UserConstants.DEFAULT_ERROR_MESSAGE
                }
            }
            result
        } catch (ex: Exception) {
            ex.printStackTrace()
            result.isSuccessful = false
            result.message = UserConstants.DEFAULT_ERROR_MESSAGE
            result
        }
    }

    private fun saveUserJson(responseJson: JSONObject) {
        val userInfo: FollowRequest = FollowRequest.fromJson(responseJson)
        UserManager.getInstance().setUser(userInfo)
        // Persisted under the "userjson" key alongside the in-memory user.
        SharedPrefs.putString("userjson", responseJson.toString())
    }
}
