/*
 * Onboards a user by sending the serialized request to the v3/auth/onboard endpoint and turning
 * the JSON reply into a BaseUser. onboardUser runs callOnboardApi on the IO dispatcher and applies
 * any returned feature configs. It then logs an impression and returns only the success flag and
 * gsc. parseLoginResponse decides success from the reply and the sugar and spice headers, and on
 * success saveUser stores the profile. Failure paths, including caught exceptions, yield an
 * unselected user with an error title instead of throwing.
 */
package com.dorririx.common.onboarding

import app.config.ConfigModel
import com.dorririx.common.appInitImpl.AppInitApiUtil
import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.common.gson.GsonParser
import com.dorririx.common.network.ApiHeaders
import com.dorririx.common.user.BaseUser
import com.dorririx.common.user.ErrorMessages
import com.dorririx.common.user.UrlConfig
import com.dorririx.common.user.UserManager
import com.dorririx.common.user.UserProfile
import com.dorririx.libPreference.sharedPref.DorririxPrefs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import onboard.OnBoardRequest
import org.json.JSONObject

class OnBoardingRepositoryImp{
    /**
     * These are resolved lazily on first use, so CommonComponentHolder must be set up before
     * onboardUser runs.
     */
    private val appInitApiUtil: AppInitApiUtil by lazy {
        CommonComponentHolder.dependencies.getAppInitApiUtil()
    }
    private val onboardingEventsHelper by lazy {
        OnboardingEventsHelper()
    }

    private val koralSdkInitializer by lazy {
        CommonComponentHolder.dependenciesProvider!!().onboardingConfig
    }

    private fun parseLoginResponse(response: String?): BaseUser {
        val user = BaseUser()
        try {
            val jsonObj = if (!response.isNullOrEmpty()) {
                // gsc is copied before success is checked, so callers get it on every path.
                JSONObject(response).also { user.gsc = it.optString("gsc") }
            } else null
            val isSuccess = UrlConfig.isSuccessResponse(jsonObj)
            if (isSuccess) {
                val sugar = ApiHeaders.getSugar()
                val spice = ApiHeaders.getSpice()
                // getJSONObject throws if data is absent, and that lands in the catch below.
                val userData = jsonObj!!.getJSONObject("data")
                // Without both session tokens the login is treated as failed.
                if (sugar == null || spice == null) {
                    user.isSelected = false
                    if (response != null && jsonObj.has("message")) user.title =
                        jsonObj.optString("message") else user.title =
                        ErrorMessages.somethingWentWrong
                } else {
                    // Features go into items and are removed, so the stored user JSON holds only
                    // profile fields.
                    val array = userData.optJSONArray("features")
                    if (array != null) {
                        user.items = GsonParser.fromJsonList<ConfigModel>(
                            array.toString(),
                            ConfigModel::class.java
                        )
                        userData.remove("features")
                    }
                    saveUser(userData)
                    user.isSelected = true
                    user.title = "Login successful!"
                }
            } else {
                // A reply whose gsc is "626" still carries feature configs, which onboardUser
                // applies even though the login failed.
                if (jsonObj != null && "626" == jsonObj.optString("gsc")) {
                    val featuresArray = jsonObj.getJSONObject("data").optJSONArray("features")
                    if (featuresArray != null) {
                        user.items = GsonParser.fromJsonList<ConfigModel>(
                            featuresArray.toString(),
                            ConfigModel::class.java
                        )
                    }
                }
                // Any other non-"700" reply passes its own message and data to the caller. A "700"
                // code or a missing body falls back to the generic message.
                if (jsonObj != null && "700" != jsonObj.optString("gsc")) {
                    user.isSelected = false
                    user.title =
                        jsonObj.optString("message", ErrorMessages.somethingWentWrong)
                    user.setExtra(jsonObj.optJSONObject("data"))
                } else {
                    user.isSelected = false
                    user.title = ErrorMessages.somethingWentWrong
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            user.isSelected = false
            user.title = ErrorMessages.somethingWentWrong
        }
        return user
    }

    private fun callOnboardApi(jsonParams: JSONObject?): BaseUser {
        var user: BaseUser
        val url = "${UrlConfig.baseUrl}v3/auth/onboard"
        try {
            // A request error is caught here, so callers always receive a BaseUser.
            val res = UrlConfig.requestUrlWithBody(url, 2, jsonParams)
            user = parseLoginResponse(res)
        } catch (e: java.lang.Exception) {
            user = BaseUser()
            user.isSelected = false
            user.title = ErrorMessages.somethingWentWrong
        }
        return user
    }

    /**
     * The profile is held in UserManager and the same JSON is persisted under "userjson", so both
     * reflect one reply.
     */
    private fun saveUser(userJSON: JSONObject) {
        val userProfile = UserProfile.fromJson(userJSON)
        UserManager.getInstance().setProfile(userProfile)
        DorririxPrefs.saveString("userjson", userJSON.toString())
    }

    suspend fun onboardUser(ageRange: String?, onBoardRequest: OnBoardRequest,source: String?): OnBoardingResponse {
        val loginResponse =  withContext(Dispatchers.IO) {
            val json = GsonParser.toJsonObject(onBoardRequest)
            val loginResponse = callOnboardApi(json)
            // This runs on every outcome, failures included, with whatever items the reply
            // produced.
            appInitApiUtil.applyFeatures(loginResponse.items)
            loginResponse
        }

        // The impression is tracked after returning from the IO context.
        onboardingEventsHelper.trackLoginImpression(source,loginResponse)
        return OnBoardingResponse(loginResponse.isSelected,loginResponse.gsc)
    }
}
