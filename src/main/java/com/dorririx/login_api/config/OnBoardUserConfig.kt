/*
 * Carries onboarding values; each field is nullable and defaults to null, so any may be omitted.
 */
package com.dorririx.login_api.config

data class OnBoardUserConfig(
    val termsAcceptTimeMs: Long? = null,
    val termsVersion: String? = null,
    val ageRange: String? = null,
    val gpid : String? = null,
    val guestId : String? = null
)
