/*
 * Collects onboarding answers and shares screen events across the onboarding screens. Language and
 * age/gender setters write into one lazily built BoardRequest, which markOnboardingComplete
 * serializes and sends as a guest login, so those setters must run before completion for their
 * values to be included. Feature configs are read through a cache taken from SessionStore, and
 * screen, completion and language events go to EventTracker. LiveData fields carry sign-up clicks
 * and seen-screen types to observers, and clearOnboardingScreens rewrites the stored app config
 * off the main thread.
 */
package com.dorririx.viewmodels

import android.util.ArrayMap
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorririx.core.models.BaseModel2
import com.dorririx.core.models.BoardRequest
import com.dorririx.core.models.GuestDetails
import com.dorririx.core.models.GuestDetailsModel
import com.dorririx.core.models.GuestLoginModel
import com.dorririx.core.util.AppInfo
import com.dorririx.model.LoginUser
import com.dorririx.platform.network.api.parser.EventTransformer
import com.dorririx.platform.base.extentions.findIndex
import com.dorririx.platform.base.extentions.itemAt
import com.dorririx.core.extentions.orFalse
import com.dorririx.util.AdvertisingIdHelper
import com.dorririx.util.LanguageManager
import com.dorririx.util.LanguageUtils
import com.dorririx.util.LoginUtils
import com.dorririx.util.SessionStore
import com.snowplowanalytics.snowplow.tracker.EventQueue.EventQueueIds
import analytics.events.tracker.EventTracker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A shared view model between different screens in the onboarding flow.
 */
class OnBoardingSharedViewModel : ViewModel() {

    /**
     * Stays null until SessionStore returns a non-null list, so a null result is fetched again on
     * the next read.
     */
    private var featureConfigCache: List<BaseModel2>? = null
    private val featureConfigs: List<BaseModel2>?
        get() {
            if (featureConfigCache == null) {
                featureConfigCache = SessionStore.featureConfigs
            }
            return featureConfigCache
        }

    val signUpButtonLiveData: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }

    val seenScreenLiveData: MutableLiveData<String> by lazy { MutableLiveData<String>() }

    /**
     * Created once per view model, holding device and advertising ids; later setters mutate this
     * same instance.
     */
    private val boardRequest: BoardRequest by lazy {
        BoardRequest().apply {
            deviceId = AppInfo.getDeviceId()
            advertisingId = AdvertisingIdHelper.getAdvertisingId()
        }
    }

    fun getFeatureConfigModel(ty: String?): BaseModel2? {
        return featureConfigs?.let { featConfigs ->
            // A missing type yields the first config
            (if (ty == null) -1 else featConfigs.findIndex { it.model_type == ty })?.let { index ->
                featConfigs.itemAt(index + 1)
            }
        }
    }

    /**
     * Uses the first "guestDetails" config; if that entry is not a GuestDetailsModel, the result
     * is null.
     */
    val guestDetails: GuestDetails?
        get() {
            return featureConfigs
                ?.firstOrNull { it.model_type == "guestDetails" }
                ?.let { it as? GuestDetailsModel }?.details
        }

    suspend fun markOnboardingComplete(): Boolean {
        // Login runs on the IO dispatcher, and the caller resumes with its result.
        withContext(Dispatchers.IO) {
            LoginUtils.performLogin(
                EventTransformer.JsonMapper.toJson(boardRequest),
                LoginUtils.LoginMode.guestUser
            )
        }.let {
            it.isSuccess
        }.let { isSuccess ->
            trackOnboardComplete(isSuccess)
            return isSuccess
        }
    }

    // region - APIs used mainly for analytics

    /**
     * Notifies that a screen has been seen by the user.
     */
    fun onScreenSeen(ty: String) {
        // Setting value directly requires the main thread.
        seenScreenLiveData.value = ty
    }

    /**
     * Tracks a screen view event
     */
    fun trackScreenView(ty: String, loginOption: Boolean) {
        ArrayMap<String, String?>().apply {
            put("ty", ty)
            // experimentId is null when there is no guest login or experiment info, and the map
            // keeps the null.
            put("experimentId", SessionStore.guestLogin?.experimentInfo?.experimentId)
            put("loginOption", loginOption.toString())
            EventTracker.logger.logEvent(
                "onboard_screen_view",
                this,
                EventQueueIds.q_3
            )
        }
    }

    private fun trackOnboardComplete(isSuccess: Boolean) {
        val map = ArrayMap<String, String?>()
        map["experimentId"] = SessionStore.guestLogin?.experimentInfo?.experimentId
        // A missing user or profile goes through orFalse before being turned into a string.
        map["is_existing"] = LoginUser.current()?.profile?.isExisting.orFalse().toString()
        map["is_success"] = isSuccess.toString()
        EventTracker.logger.logEvent(
            "onboard_complete",
            map,
            EventQueueIds.q_3
        )
    }

    // endregion

    // region - SignUp button

    fun onSignUpButtonClick() {
        signUpButtonLiveData.value = true
    }

    // endregion

    // region - App Language selection

    fun setAppLanguageData(code: String?) {
        code?.let {
            // Only a non-null code sets the loading flag and starts the coroutine; a null code
            // does nothing.
            boardRequest.isLoading = true
            viewModelScope.launch {
                setAppLanguageSuspending(it)
            }
        }
    }

    suspend fun setAppLanguageSuspending(code: String?) {
        withContext(Dispatchers.Default) {
            code?.let {
                val map = ArrayMap<String, String>()
                // The current language is read before saveLanguage and applyLanguage run, so
                // old_lang holds the previous value rather than the new code.
                map["old_lang"] = LanguageManager.getCurrentLanguage()
                map["new_lang"] = code
                EventTracker.logger.logSimpleEvent("lan_seleced", map)
                AppInfo.saveLanguage(code)
                LanguageUtils.applyLanguage(code)
            }
        }
    }

    // endregion

    // region - User Language selection

    fun setLanguage(language: String) {
        boardRequest.language = language
    }

    // endregion

    // region - User age and gender selection

    fun saveAgeAndGender(age: String, gender: String) {
        boardRequest.age = age
        boardRequest.gender = gender
    }

    // endregion

    fun clearOnboardingScreens() {
        viewModelScope.launch(Dispatchers.IO) {
            // Loads the saved config on IO, clears the experiment value of the first "guestLogin"
            // model, then saves the whole config back.
            EventTransformer.JsonMapper.fromJson(
                AppInitStore.loadConfig(),
                AppConfig::class.java
            ).let { config ->
                (config?.modelSet?.models?.firstOrNull { it.model_type == "guestLogin" } as? GuestLoginModel)
                    ?.experimentInfo?.value = null
                AppInitStore.saveConfig(config)
            }
        }
    }
}
