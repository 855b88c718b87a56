package onboard

import com.dorririx.libPreference.sharedPref.PermanentPrefs

/**
 * Age range, terms time and terms version defaults are read from PermanentPrefs again each time an
 * instance is built without them.
 */
data class OnBoardRequest(@he.c_2("gpid") var gpid: String? = null,
                          @he.c_2("guestId") var guestId: String? = null,
                          @he.c_2("clang") var clang: String? = null,
                          @he.c_2("consentAgeRange") var ageRange: String? = PermanentPrefs.getConsentAgeRange(),
                          @he.c_2("gender") var gender: String?=null,
                          @he.c_2("isAppLangSelected") var isAppLangSelected: Boolean=false,
                          @he.c_2("termsAcceptTimeMs") var termsAcceptTimeMs: Long? = PermanentPrefs.getTermsAcceptTimeMs(),
                          @he.c_2("termsVersion") var termsVersion: String? = PermanentPrefs.getUsTermsVersion(),
                          @he.c_2("reqFeat") val reqFeat: Set<String>? = null
)
