/*
 * Gathers the age range picked during onboarding and, when onboarding finishes, performs a guest
 * login with a request that carries the required module keys plus device and advertising ids.
 * setAgeRange should run before markOnboardingComplete; otherwise the terms-privacy version and
 * timestamp are not set on the request. markOnboardingComplete does the login and applies init
 * items on the IO dispatcher, then reports the outcome to tracking on the caller's context.
 * Dependencies are resolved lazily from component holders, so AppComponentHolder.componentProvider
 * must be set before first use.
 */
package com.dorririx.appComponent.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import aj.TermsPrivacyRegistry
import com.dorririx.appComponent.Tracker.DorririxTracker
import com.dorririx.appComponent.activities.di.AppComponentHolder
import com.dorririx.appComponent.util.LoginUtils
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.common.gson.GsonParser
import com.dorririx.common.network.ClientInfo
import com.dorririx.common.user.LoginResult
import com.dorririx.common.utils.AppContextHolder
import com.dorririx.libPreference.sharedPref.PrefStore
import com.dorririx.libPreference.sharedPref.SessionPrefs
import com.dorririx.libPreference.sharedPref.SharedPrefs
import com.dorririx.platform.appInit.AdvertisingIdHelper
import com.dorririx.platform.appInit.AppInitApiUtil
import com.dorririx.platform.base.extentions.isNotNullOrEmpty
import com.dorririx.core.extentions.orFalse
import com.dorririx.platform.onboarding.OnboardingEventsHelper
import com.snowplowanalytics.snowplow.tracker.EventQueue.EventQueueIds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nq.MoEngageManager
import qj.PagingStrategy
import v.a_2

class OnBoardingSharedViewModel : ViewModel() {

    private val appInitApiUtil: AppInitApiUtil by lazy {
        // The `!!` throws NullPointerException if no component provider is installed when this is
        // first read.
        AppComponentHolder.componentProvider!!.invoke().appInitApiUtil
    }

    private val moEngageManager: MoEngageManager by lazy {
        AppComponentHolder.componentProvider!!.invoke().moEngageManager
    }

    /**
     * markOnboardingComplete reads this to decide whether to stamp the version and timestamp onto
     * the request.
     */
    val ageRange: MutableLiveData<String> by lazy { MutableLiveData<String>() }

    private val termsPrivacyFeatReg: TermsPrivacyRegistry by lazy {
        FeatureRegistriesComponentHolder.component.termsPrivacyRegistry
    }

    private val onboardingEventsHelper: OnboardingEventsHelper by lazy { OnboardingEventsHelper() }

    // Request body sent with the guest login once onboarding is finished
    private val onBoardRequest: PagingStrategy by lazy {
        // A HashSet collapses duplicate keys; these six module names become requiredKeys.
        val requiredModules = HashSet<String>()
        requiredModules.add("ageGating")
        requiredModules.add("termsPrivacy")
        requiredModules.add("authScreens")
        requiredModules.add("shopTab")
        requiredModules.add("ageRanges")
        requiredModules.add("creationTab")
        PagingStrategy(requiredKeys = requiredModules).apply {
            // Device and advertising ids are read once, when onBoardRequest is first accessed, not
            // at each login.
            deviceId = ClientInfo.getDeviceId()
            advertisingId = AdvertisingIdHelper.advertisingId
        }
    }

    private fun sendOnboardCompleteEvent(isSuccess: Boolean) {
        // is_existing is always "false" here, and isSuccess is sent as the string "true" or
        // "false".
        a_2<String, String>().apply {
            put("is_existing", "false")
            put("is_success", isSuccess.toString())
            DorririxTracker.trackEventInQueue("onboard_complete", this, EventQueueIds.q_3)
        }

        // The MoEngage event is only sent once per install
        val sharedPrefs: PrefStore = SharedPrefs.prefStore
        // The flag is set before the MoEngage call, so a failing trackEvent is not retried on a
        // later completion.
        if (!sharedPrefs.getBoolean("onb_event_sent", false)) {
            sharedPrefs.putBoolean("onb_event_sent", true)
            moEngageManager.trackEvent(AppContextHolder.applicationContext, "onboard_complete", emptyMap())
        }
    }

    suspend fun markOnboardingComplete(): LoginResult? {
        return withContext(Dispatchers.IO) {
            // A null or empty age range skips the version, timestamp and session time, but the
            // login still runs.
            if (ageRange.value.isNotNullOrEmpty()) {
                onBoardRequest.termsPrivacyVersion = termsPrivacyFeatReg.getConfig().version
                val time = System.currentTimeMillis()
                onBoardRequest.timestamp = time
                SessionPrefs.setLastTime(time)
            }
            // The request is serialized only after the stamping above, so it includes whatever
            // setAgeRange stored earlier.
            LoginUtils.performLogin(GsonParser.toJson(onBoardRequest),
                    LoginUtils.LoginMode.guestUser)
                    .also { loginResult ->
                        appInitApiUtil.applyInitItems(loginResult.initItems)
                    }
        }.also {
            // Runs after withContext returns, on the caller's context; a null result or null
            // success counts as failure through orFalse.
            sendOnboardCompleteEvent(it?.success.orFalse())
            onboardingEventsHelper.trackOnboardingResult("onboarding_page", it)
        }
    }

    fun setAgeRange(ageRange: String) {
        // Both the request body and the LiveData are updated; assigning value requires the main
        // thread.
        onBoardRequest.ageRange = ageRange
        this.ageRange.value = ageRange
    }
}
