/*
 * Holds the terms acceptance time, consent age range and US terms version in their own file,
 * "PermanentPrefFile". Clearing the other preference object leaves these values in place. The time
 * is written through the queue. The strings are committed on the caller's thread, and they read ""
 * when unset.
 */
package com.dorririx.libPreference.sharedPref

// Preferences stored in the permanent preference file
object PermanentPrefs : PrefsBase(StorageWrapper("PermanentPrefFile")) {
    const val CONSENT_AGE_RANGE = "consentAgeRange"
    const val TERMS_ACCEPT_TIME_MS = "termsAcceptTimeMs"
    const val US_TERMS_VERSION = "us_termsVersion"

    /**
     * Reads 0 until an acceptance time has been saved.
     */
    @JvmStatic
    var termsAcceptTimeMs: Long
        get() = storage.getLong2(TERMS_ACCEPT_TIME_MS, 0)
        set(termsAcceptTime) = storage.saveLongData(TERMS_ACCEPT_TIME_MS, termsAcceptTime)

    @JvmStatic
    var consentAgeRange: String?
        get() = storage.getString2(CONSENT_AGE_RANGE, "")
        set(ageGatingRange) = storage.putString(CONSENT_AGE_RANGE, ageGatingRange)

    @JvmStatic
    var usTermsVersion: String?
        get() = storage.getString2(US_TERMS_VERSION, "")
        set(usTermsVersion) = storage.putString(US_TERMS_VERSION, usTermsVersion)
}
