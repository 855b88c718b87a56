/*
 * Request body for onboarding, written by Gson under each @SerializedName key.
 */
package onboard

import com.dorririx.libPreference.sharedPref.PermanentPrefs
import com.google.gson.annotations.SerializedName

/**
 * ageRange, termsAcceptTimeMs and termsVersion default to PermanentPrefs values read when the
 * object is built, so later pref changes don't reach an existing request; with Gson's default
 * settings, fields left null are dropped from the JSON.
 */
data class OnBoardRequest(@SerializedName("gpid") var gpid: String? = null,
                          @SerializedName("guestId") var guestId: String? = null,
                          @SerializedName("clang") var clang: String? = null,
                          @SerializedName("consentAgeRange") var ageRange: String? = PermanentPrefs.consentAgeRange,
                          @SerializedName("gender") var gender: String?=null,
                          @SerializedName("isAppLangSelected") var isAppLangSelected: Boolean=false,
                          @SerializedName("termsAcceptTimeMs") var termsAcceptTimeMs: Long? = PermanentPrefs.termsAcceptTimeMs,
                          @SerializedName("termsVersion") var termsVersion: String? = PermanentPrefs.usTermsVersion,
                          @SerializedName("reqFeat") val reqFeat: Set<String>? = null
)
