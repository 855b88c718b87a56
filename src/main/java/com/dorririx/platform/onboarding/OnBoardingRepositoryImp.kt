/*
 * Sends the onboarding request to the auth onboard endpoint, turns the JSON answer into a BaseUser
 * and reports the outcome. onboardUser serializes the request, posts it and applies any returned
 * feature configs on the IO dispatcher. It then records an analytics event and returns the success
 * flag and message. Network and parse errors are never thrown to the caller: each one ends as a
 * BaseUser with isSelected false and the generic error message. On success the profile is set in
 * UserManager and the user JSON, without its features, is stored in preferences.
 */
package com.dorririx.platform.onboarding

import app.config.ConfigModel
import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.common.gson.GsonParser
import com.dorririx.common.network.ApiHeaders
import com.dorririx.common.user.BaseUser
import com.dorririx.common.user.ErrorMessages
import com.dorririx.common.user.UrlConfig
import com.dorririx.common.user.UserManager
import com.dorririx.common.user.UserProfile
import com.dorririx.common.utils.AppContextHolder
import com.dorririx.libPreference.sharedPref.DorririxPrefs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import onboard.OnBoardRequest
import org.json.JSONObject

internal class OnBoardingRepositoryImp : OnBoardingRepository {

    override fun initSdk() {
        SdkInitializer.initSdk(AppContextHolder.applicationContext)
    }

    private val appInitApiUtil by lazy {
        CommonComponentHolder.dependencies.getAppInitApiUtil()
    }

    private val onboardingEventsHelper by lazy {
        OnboardingEventsHelper()
    }

    override suspend fun onboardUser(ageRange: String?, onBoardRequest: OnBoardRequest?, source: String?): OnboardResult {
        // The request, parsing, profile saving and feature application all run on the IO
        // dispatcher; only the analytics event is recorded from the caller's context.
        val loginResponse = withContext(Dispatchers.IO) {
            val payload = GsonParser.toJsonObject(onBoardRequest)
            val response = postOnboard(payload)
            // Runs on every outcome; the parse sets items only on success or when gsc is 626.
            appInitApiUtil.applyFeatures(response.items)
            response
        }
        onboardingEventsHelper.trackOnboardingResult(source, loginResponse)
        return OnboardResult(loginResponse.isSelected, loginResponse.title)
    }
    private fun postOnboard(jsonParams: JSONObject?): BaseUser {
        val url = UrlConfig.baseUrl + "v3/auth/onboard"
        try {
            // The answer's session cookies are stored (as LoginUtils' guest login does), which the
            // parse then requires.
            val httpResponse: String =
                UrlConfig.requestSecureUrl(
                    url,
                    2,
                    jsonParams
                )
            return parseLoginResponse(httpResponse)
        } catch (ex: Exception) {
            val result = BaseUser()
            result.isSelected = false
            result.title = ErrorMessages.somethingWentWrong
            return result
        }
    }

    private fun parseLoginResponse(httpResponse: String?): BaseUser {
        val result = BaseUser()
        return try {
            var responseJSON: JSONObject? = null
            // A null or empty body leaves responseJSON null, so the result is always the generic
            // failure: either the success branch's !! throws into the catch, or the failure branch
            // takes its else case.
            if (httpResponse != null && httpResponse.isNotEmpty()) {
                responseJSON = JSONObject(httpResponse)
                result.gsc = responseJSON.optString("gsc")
            }
            val successfulCall = UrlConfig.isSuccessResponse(responseJSON)
            // Set on the success path so the failure block below is skipped.
            var handled = false
            if (successfulCall) {
                handled = true
                // A successful call still counts as failure unless both session tokens are present
                // in ApiHeaders.
                val otp = ApiHeaders.getSugar()
                val mobile = ApiHeaders.getSpice()
                // Read before the token check, so a success answer without a data object lands in
                // the catch even when tokens are missing.
                val userJSON = responseJSON!!.getJSONObject("data")
                if (otp == null || mobile == null) {
                    result.isSelected = false
                    if (httpResponse != null && responseJSON.has("message")) {
                        result.title = responseJSON.optString("message")
                    } else {
                        result.title = ErrorMessages.somethingWentWrong
                    }
                } else {
                    val arrFeature = userJSON.optJSONArray("features")
                    if (arrFeature != null) {
                        result.items =
                            GsonParser.fromJsonList(arrFeature.toString(), ConfigModel::class.java)
                        // Removed after parsing so the stored user JSON holds only the profile
                        // fields.
                        userJSON.remove("features")
                    }
                    saveUserJson(userJSON)
                    result.isSelected = true
                    result.title = "Login successful!"
                }
            }
            if (!handled) {
                // gsc 626 still counts as failure, but its features are kept for onboardUser to
                // apply; a missing data object here throws into the catch.
                if (responseJSON != null && "626" == responseJSON.optString(
                        "gsc"
                    )
                ) {
                    val arrFeature =
                        responseJSON.getJSONObject("data").optJSONArray("features")
                    if (arrFeature != null) {
                        result.items =
                            GsonParser.fromJsonList(arrFeature.toString(), ConfigModel::class.java)
                    }
                }
                // For example, gsc 700 yields the generic message and no extra, while any other
                // code takes the server's message, or the generic one if none is given, and passes
                // data along as extra.
                if (responseJSON != null && "700" != responseJSON.optString("gsc")) {
                    result.isSelected = false
                    result.title = responseJSON.optString("message", ErrorMessages.somethingWentWrong)
                    result.setExtra(responseJSON.optJSONObject("data"))
                } else {
                    result.isSelected = false
                    result.title = ErrorMessages.somethingWentWrong
                }
            }
            result
        } catch (ex: Exception) {
            ex.printStackTrace()
            result.isSelected = false
            result.title = ErrorMessages.somethingWentWrong
            result
        }
    }

    /**
     * Builds the profile from the data object, makes it the current user and stores the same JSON
     * under the userjson key.
     */
    private fun saveUserJson(responseJson: JSONObject) {
        val userInfo: UserProfile = UserProfile.fromJson(responseJson)
        UserManager.getInstance().setProfile(userInfo)
        DorririxPrefs.saveString("userjson", responseJson.toString())
    }
}
