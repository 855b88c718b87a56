/*
 * Holds onboarding choices shared across screens and sends the final guest login. Age selection
 * arrives through AgeRangeListener and is written both into the pending OnBoardRequest and into
 * ageRange LiveData. markOnboardingComplete then records terms acceptance if an age was chosen,
 * posts the request as JSON through LoginUtils on the IO dispatcher, and applies the returned
 * features. Finally it fires analytics, with the completion event guarded by a stored flag. The
 * request object is lazy and built once, so guestId and gpid are read at its first use and not
 * again.
 */
package com.dorririx.homeImpl.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import app.gating.TermsPrivacyFeatures
import com.dorririx.appComponent.activities.di.HomeComponentHolder
import com.dorririx.common.appInitImpl.AppInitApiUtil
import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.common.gson.GsonParser
import com.dorririx.common.network.ApiHeaders
import com.dorririx.common.onboarding.OnboardingEventsHelper
import com.dorririx.common.user.BaseUser
import com.dorririx.common.utils.FragmentUtils
import com.dorririx.core.appInit.AdvertisingIdHelper
import com.dorririx.core.extentions.isNotNullOrBlank
import com.dorririx.core.extentions.orFalse
import com.dorririx.core.util.LoginUtils
import com.dorririx.libPreference.sharedPref.PermanentPrefs
import com.dorririx.libPreference.sharedPref.DorririxPrefs
import moengage.MoEngageManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import onboard.OnBoardRequest
import profile.callbacks.AgeRangeListener

class OnBoardingSharedViewModel:ViewModel(),AgeRangeListener {

    private val appInitApiUtil: AppInitApiUtil by lazy {
       CommonComponentHolder.dependencies.getAppInitApiUtil()
    }
    private val moEngageManager: MoEngageManager by lazy {
        HomeComponentHolder.componentFactory!!.invoke().moEngage
    }
   val ageRange:MutableLiveData<String> by lazy { MutableLiveData() }
    private val termsPrivacyFeatReg : TermsPrivacyFeatures by lazy {
        FeatureRegistriesComponentHolder.component.termsPrivacyFeatures
    }
    private val onboardingEventsHelper : OnboardingEventsHelper by lazy {
        OnboardingEventsHelper()
    }
    private val onBoardRequest: OnBoardRequest by lazy {
        // Feature keys the server is asked to return with the login response. These are later
        // passed to applyFeatures.
        OnBoardRequest(reqFeat = HashSet<String>().apply {
            this.add("ageGating")
            this.add("termsPrivacy")
            this.add("authScreens")
            this.add("shopTab")
            this.add("ageRanges")
            this.add("creationTab")
        }).apply {
            guestId = ApiHeaders.getGuestId()
            gpid = AdvertisingIdHelper.getGpid()
        }
    }

    /**
     * Sets LiveData with value, not postValue, so this must be called on the main thread.
     */
    override fun onAgeRangeSelected(ageRange: String) {
        onBoardRequest.ageRange=ageRange
        this.ageRange.value=ageRange
    }

    private fun sendOnboardingCompleteEvent(successfull : Boolean){
        // The stored flag limits the onboard_complete event to once for as long as the preference
        // survives, even across repeated onboarding.
        val isEventSent = DorririxPrefs.getBoolean("onb_event_sent",false)
        if(!isEventSent) {
            DorririxPrefs.saveBoolean("onb_event_sent", true)
            moEngageManager.trackEvent(FragmentUtils.appContext, "onboard_complete", emptyMap<String, Any>())
        }
    }

    suspend fun markOnboardingComplete(): BaseUser? = withContext(Dispatchers.IO) {
         // Terms acceptance is stamped only when an age range was chosen. The same timestamp goes
         // into the request and into permanent preferences so both agree.
         if (ageRange.value.isNotNullOrBlank()) {
             onBoardRequest.termsVersion = termsPrivacyFeatReg.termsVersion.stringValue
             val currentTimeMillis = System.currentTimeMillis()
             onBoardRequest.termsAcceptTimeMs = currentTimeMillis
             PermanentPrefs.termsAcceptTimeMs = currentTimeMillis
         }
         // Sends the whole accumulated request as a guest-user login. This runs on the IO
         // dispatcher because it is a blocking network call.
         val resData = LoginUtils.requestLogin(GsonParser.toJsonObject(onBoardRequest), LoginUtils.LoginMode.guestUser)
         // Applies the feature items from the response before returning the user to the caller.
         appInitApiUtil.applyFeatures(resData.items)
         resData
     }.apply {
         sendOnboardingCompleteEvent(this?.isSelected.orFalse())
         onboardingEventsHelper.trackLoginImpression("onboarding_page", this)
     }

}
